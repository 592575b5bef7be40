// Stand-in for NeoForge 21.1: net.neoforged.neoforge.network.handling.IPayloadContext (only the members this mod calls).
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The server player for server-bound payloads, the client's player for client-bound ones. */
    Player player();

    /** Runs the work on the receiving side's main thread (here: the one thread, right away). */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
