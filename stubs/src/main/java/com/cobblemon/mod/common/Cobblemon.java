// Stand-in for Cobblemon 1.6: com.cobblemon.mod.common.Cobblemon (the mod's entry: its storage, and the start-up the host calls).
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.pokemon.helditem.HeldItemProvider;
import com.cobblemon.mod.common.api.storage.PokemonStoreManager;
import com.cobblemon.mod.common.api.storage.player.PlayerInstancedDataStoreManager;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.pokemon.helditem.CobblemonHeldItemManager;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class Cobblemon {
    public static final Cobblemon INSTANCE = new Cobblemon();

    /** Cobblemon's items that this mod looks up by id. */
    private static final String[] ITEMS = {
        "focus_sash", "fire_stone", "water_stone", "thunder_stone", "leaf_stone", "moon_stone", "sun_stone",
        "shiny_stone", "dusk_stone", "dawn_stone", "ice_stone", "link_cable",
        "red_scarf", "blue_scarf", "pink_scarf", "green_scarf", "yellow_scarf", "pokemon_model"
    };

    private final PokemonStoreManager storage = new PokemonStoreManager();
    private final PlayerInstancedDataStoreManager playerDataManager = new PlayerInstancedDataStoreManager();
    private boolean registered;

    private Cobblemon() {}

    public PokemonStoreManager getStorage() {
        return storage;
    }

    public PlayerInstancedDataStoreManager getPlayerDataManager() {
        return playerDataManager;
    }

    /**
     * A game start, called by the host before it constructs the mod: registers Cobblemon's items and held item manager
     * (once per JVM), and begins with empty parties, no Pokédex entries, no open battles and
     * no event subscribers (none of these are saved here).
     */
    public void initialize() {
        if (!registered) {
            registered = true;
            for (String path : ITEMS) {
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath("cobblemon", path);
                if (!BuiltInRegistries.ITEM.containsKey(id)) Registry.register(BuiltInRegistries.ITEM, id, new Item(new Item.Properties()));
            }
            HeldItemProvider.register(CobblemonHeldItemManager.INSTANCE, Priority.LOWEST);
        }
        storage.clear();
        playerDataManager.clear();
        BattleRegistry.clear();
        CobblemonEvents.clearSubscribers();
    }
}
