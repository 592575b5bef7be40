// Stand-in for Cobblemon 1.6: com.cobblemon.mod.common.api.mark.Mark (a ribbon or mark a Pokémon can hold, with the title it gives).
package com.cobblemon.mod.common.api.mark;

import net.minecraft.resources.ResourceLocation;

public final class Mark {
    private final ResourceLocation identifier;
    private final String title;

    Mark(ResourceLocation identifier, String title) {
        this.identifier = identifier;
        this.title = title;
    }

    public ResourceLocation getIdentifier() {
        return identifier;
    }

    public String getSerializedName() {
        return identifier.toString();
    }

    /** The title shown after the Pokémon's name while this mark is active, e.g. "the Great Friend". */
    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return getSerializedName();
    }
}
