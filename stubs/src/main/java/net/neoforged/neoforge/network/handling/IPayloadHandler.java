// Stand-in for NeoForge 21.1: net.neoforged.neoforge.network.handling.IPayloadHandler (only the members this mod calls).
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
