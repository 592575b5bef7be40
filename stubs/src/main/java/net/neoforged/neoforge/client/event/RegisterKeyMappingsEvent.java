// Stand-in for NeoForge 21.1: net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent (only the members this mod and the host call).
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> mappings = new ArrayList<>();

    public void register(KeyMapping mapping) {
        mappings.add(mapping);
    }

    /** The mappings registered during this event. */
    public List<KeyMapping> getMappings() {
        return mappings;
    }
}
