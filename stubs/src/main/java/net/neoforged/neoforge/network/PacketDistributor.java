// Stand-in for NeoForge 21.1: net.neoforged.neoforge.network.PacketDistributor (every payload goes through its codec into bytes and back, then to the other side's handler).
package net.neoforged.neoforge.network;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Sends nothing over a connection: each payload goes through its codec and back and is handled at
 * once on the calling thread, while NeoForge delivers it later on the receiving side.
 */
public final class PacketDistributor {
    /** Host hooks: where "payload sent" lines go, the client's player, and the server player that client speaks for. */
    public static Consumer<String> log = line -> {};
    public static Supplier<Player> clientPlayer = () -> null;
    public static Supplier<ServerPlayer> serverPlayer = () -> null;

    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... more) {
        // Only the server player paired with the host's client reaches a handler; a payload for
        // any other player is encoded, logged and then dropped.
        Player receiver = player != null && player == serverPlayer.get() ? clientPlayer.get() : null;
        String to = "to " + (player == null ? "nobody" : player.getScoreboardName());
        send(PayloadRegistrar.TO_CLIENT, payload, to, receiver);
        for (CustomPacketPayload p : more) send(PayloadRegistrar.TO_CLIENT, p, to, receiver);
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... more) {
        send(PayloadRegistrar.TO_SERVER, payload, "to server", serverPlayer.get());
        for (CustomPacketPayload p : more) send(PayloadRegistrar.TO_SERVER, p, "to server", serverPlayer.get());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void send(Map<ResourceLocation, PayloadRegistrar.Registration<?>> registered, CustomPacketPayload payload, String to, Player receiver) {
        ResourceLocation id = payload.type().id();
        PayloadRegistrar.Registration reg = registered.get(id);
        if (reg == null) throw new UnsupportedOperationException("Payload " + id + " is not registered to be sent " + to);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        reg.codec().encode(buf, payload);
        int size = buf.readableBytes();
        CustomPacketPayload decoded = (CustomPacketPayload) reg.codec().decode(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalStateException("Payload " + id + " was larger than I expected, found " + buf.readableBytes() + " bytes extra");
        }
        log.accept("payload " + id + " " + to + " (" + size + " bytes)");
        if (receiver != null) reg.handler().handle(decoded, new Context(receiver));
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            // Runs the task at once on the caller's thread; NeoForge queues it for the receiving
            // side's main thread.
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
