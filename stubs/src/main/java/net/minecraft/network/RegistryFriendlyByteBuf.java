// Stand-in for Minecraft 1.21.1: net.minecraft.network.RegistryFriendlyByteBuf (the buffer play payloads are written to).
package net.minecraft.network;

/**
 * Holds no registry access, unlike the game's class.
 */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
