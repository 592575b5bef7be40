// Stand-in for Cobblemon 1.6: com.cobblemon.mod.common.api.pokemon.helditem.HeldItemProvider (the registered held item managers, by priority).
package com.cobblemon.mod.common.api.pokemon.helditem;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class HeldItemProvider {
    private record Registered(HeldItemManager manager, Priority priority) {}

    private static final List<Registered> MANAGERS = new ArrayList<>();

    private HeldItemProvider() {}

    public static void register(HeldItemManager manager, Priority priority) {
        if (manager == null || priority == null) return;
        MANAGERS.add(new Registered(manager, priority));
        // Stable sort: equal priorities keep their registration order.
        MANAGERS.sort(Comparator.comparingInt(entry -> entry.priority().ordinal()));
    }

    /** The first manager, highest priority first, that reports a Showdown item for this Pokémon; null if none does. */
    public static HeldItemManager provide(BattlePokemon battlePokemon) {
        for (Registered entry : MANAGERS) {
            if (entry.manager().showdownId(battlePokemon) != null) return entry.manager();
        }
        return null;
    }
}
