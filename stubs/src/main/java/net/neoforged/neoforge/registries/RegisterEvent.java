// Stand-in for NeoForge 21.1: net.neoforged.neoforge.registries.RegisterEvent (fired on the mod bus once per registry; listeners put their entries in).
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.neoforged.bus.api.Event;

public class RegisterEvent extends Event {
    private final Registry<?> registry;

    public RegisterEvent(Registry<?> registry) { this.registry = registry; }

    public Registry<?> getRegistry() { return registry; }
}
