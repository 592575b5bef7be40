// Stand-in for Minecraft 1.21.1: net.minecraft.world.item.CreativeModeTab (a tab, known by its key).
package net.minecraft.world.item;

public class CreativeModeTab {
}
