// Stand-in for Minecraft 1.21.1: net.minecraft.world.entity.HumanoidArm (only the members this mod calls).
package net.minecraft.world.entity;

public enum HumanoidArm { LEFT, RIGHT }
