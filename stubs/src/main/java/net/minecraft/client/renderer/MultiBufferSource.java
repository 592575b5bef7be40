// Stand-in for Minecraft 1.21.1: net.minecraft.client.renderer.MultiBufferSource (nothing is drawn; the type only lets render calls pass).
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
