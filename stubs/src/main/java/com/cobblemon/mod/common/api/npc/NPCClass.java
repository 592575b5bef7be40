// Stand-in for Cobblemon 1.6: com.cobblemon.mod.common.api.npc.NPCClass (an NPC kind read from data/<ns>/npcs/<id>.json).
package com.cobblemon.mod.common.api.npc;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public final class NPCClass {
    private final ResourceLocation id;
    private final List<String> names;
    private final float modelScale;
    private final boolean hideNameTag;

    public NPCClass(ResourceLocation id, List<String> names, float modelScale, boolean hideNameTag) {
        this.id = id;
        this.names = List.copyOf(names);
        this.modelScale = modelScale;
        this.hideNameTag = hideNameTag;
    }

    public ResourceLocation getId() {
        return id;
    }

    /** The names an NPC of this class may go by. */
    public List<String> getNames() {
        return names;
    }

    public float getModelScale() {
        return modelScale;
    }

    public boolean getHideNameTag() {
        return hideNameTag;
    }
}
