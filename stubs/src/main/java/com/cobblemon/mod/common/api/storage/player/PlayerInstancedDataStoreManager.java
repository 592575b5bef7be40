// Stand-in for Cobblemon 1.6: com.cobblemon.mod.common.api.storage.player.PlayerInstancedDataStoreManager (per-player data; here the Pokédex).
package com.cobblemon.mod.common.api.storage.player;

import com.cobblemon.mod.common.api.pokedex.PokedexManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public final class PlayerInstancedDataStoreManager {
    private final Map<UUID, PokedexManager> pokedex = new HashMap<>();

    public PokedexManager getPokedexData(ServerPlayer player) {
        return pokedex.computeIfAbsent(player.getUUID(), id -> new PokedexManager());
    }

    /** Forgets every player's data (a fresh world). */
    public void clear() {
        pokedex.clear();
    }
}
