// Stand-in for Cobblemon 1.6: com.cobblemon.mod.common.api.storage.PokemonStoreManager (finds each player's party).
package com.cobblemon.mod.common.api.storage;

import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public final class PokemonStoreManager {
    private final Map<UUID, PlayerPartyStore> parties = new HashMap<>();

    /** The player's party, made empty on first use. (Only one getParty: the mod finds it by name and arity.) */
    public PlayerPartyStore getParty(ServerPlayer player) {
        PlayerPartyStore party = parties.computeIfAbsent(player.getUUID(), id -> new PlayerPartyStore(player));
        party.setPlayer(player);
        return party;
    }

    /** Forgets every party (a fresh world). */
    public void clear() {
        parties.clear();
    }
}
