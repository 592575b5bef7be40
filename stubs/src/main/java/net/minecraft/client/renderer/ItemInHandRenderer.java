// Stand-in for Minecraft 1.21.1: net.minecraft.client.renderer.ItemInHandRenderer (the first-person hand renderer a mixin of this mod targets; nothing is drawn).
package net.minecraft.client.renderer;

public class ItemInHandRenderer {
}
