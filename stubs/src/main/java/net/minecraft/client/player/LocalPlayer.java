// Stand-in for Minecraft 1.21.1: net.minecraft.client.player.LocalPlayer (this client's own player; only the members this mod calls).
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;

public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener connection;

    /** The host gives it the same name and UUID as the server's player, and the connection its commands go through. */
    public LocalPlayer(ClientLevel level, String name, UUID uuid, ClientPacketListener connection) {
        super(level, name, uuid);
        this.connection = connection;
    }
}
