// Stand-in for NeoForge 21.1: net.neoforged.neoforge.event.server.ServerStoppingEvent (only the members this mod calls).
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStoppingEvent extends ServerLifecycleEvent {
    public ServerStoppingEvent(MinecraftServer server) { super(server); }
}
