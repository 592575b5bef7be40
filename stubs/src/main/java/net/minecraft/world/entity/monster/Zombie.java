// Stand-in for Minecraft 1.21.1: net.minecraft.world.entity.monster.Zombie (a living attacker for the host's "attacked" line).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Zombie extends LivingEntity {
    public Zombie(Level level) { super(level); }
}
