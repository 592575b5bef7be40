// Stand-in for Cobblemon 1.6: com.cobblemon.mod.common.api.battles.model.actor.EntityBackedBattleActor (an actor that is an entity, such as a player).
package com.cobblemon.mod.common.api.battles.model.actor;

import net.minecraft.world.entity.LivingEntity;

public interface EntityBackedBattleActor<T extends LivingEntity> {
    T getEntity();
}
