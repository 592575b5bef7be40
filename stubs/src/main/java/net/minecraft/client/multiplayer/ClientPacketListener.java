// Stand-in for Minecraft 1.21.1: net.minecraft.client.multiplayer.ClientPacketListener (the client's line to the server; only the members this mod calls).
package net.minecraft.client.multiplayer;

import java.util.function.Consumer;

public class ClientPacketListener {
    private final Consumer<String> commandSink;

    /** commandSink receives each command the client sends (without the slash); the host runs it on the server as this client's player. */
    public ClientPacketListener(Consumer<String> commandSink) {
        this.commandSink = commandSink;
    }

    public void sendCommand(String command) {
        commandSink.accept(command);
    }
}
