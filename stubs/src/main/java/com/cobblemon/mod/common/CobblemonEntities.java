// Stand-in for Cobblemon 1.6: com.cobblemon.mod.common.CobblemonEntities (the entity types this mod names).
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.entity.npc.NPCEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public final class CobblemonEntities {
    public static final EntityType<NPCEntity> NPC =
            new EntityType<>(ResourceLocation.fromNamespaceAndPath("cobblemon", "npc"), NPCEntity::new, 0.6F, 1.95F);

    private CobblemonEntities() {}
}
