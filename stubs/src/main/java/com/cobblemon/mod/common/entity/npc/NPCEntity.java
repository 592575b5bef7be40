// Stand-in for Cobblemon 1.6: com.cobblemon.mod.common.entity.npc.NPCEntity (a Cobblemon NPC in the world, of some NPC class).
package com.cobblemon.mod.common.entity.npc;

import com.cobblemon.mod.common.CobblemonEntities;
import com.cobblemon.mod.common.api.npc.NPCClass;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class NPCEntity extends LivingEntity {
    private NPCClass npc;

    public NPCEntity(EntityType<? extends NPCEntity> type, Level level) {
        super(type, level);
    }

    public NPCEntity(Level level) {
        this(CobblemonEntities.NPC, level);
    }

    public NPCClass getNpc() {
        return npc;
    }

    /** Gives the NPC its class; it takes the class's first name, if the class names any. */
    public void setNpc(NPCClass npc) {
        this.npc = npc;
        if (npc != null && !npc.getNames().isEmpty()) setCustomName(Component.literal(npc.getNames().get(0)));
    }

    /** NPCs are never resized here. */
    public float getRenderScale() {
        return 1.0F;
    }

    public boolean getHideNameTag() {
        return npc != null && npc.getHideNameTag();
    }

    /** The id of the NPC's class, or null before it has one. */
    public ResourceLocation getResourceIdentifier() {
        return npc == null ? null : npc.getId();
    }
}
