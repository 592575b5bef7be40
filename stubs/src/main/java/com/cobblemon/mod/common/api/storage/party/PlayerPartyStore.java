// Stand-in for Cobblemon 1.6: com.cobblemon.mod.common.api.storage.party.PlayerPartyStore (a player's six party slots).
package com.cobblemon.mod.common.api.storage.party;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public final class PlayerPartyStore implements Iterable<Pokemon> {
    public static final int SLOTS = 6;

    private final UUID playerId;
    private ServerPlayer player;
    private final Pokemon[] slots = new Pokemon[SLOTS];

    public PlayerPartyStore(ServerPlayer player) {
        this.playerId = player.getUUID();
        this.player = player;
    }

    public UUID getPlayerId() {
        return playerId;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    /** The current player object for this UUID (after a new log-in). */
    public void setPlayer(ServerPlayer player) {
        this.player = player;
    }

    /** Puts the Pokémon into the first empty slot and makes this player its owner (and its species caught in the Pokédex); false when the party is full. */
    public boolean add(Pokemon pokemon) {
        if (pokemon == null) return false;
        for (int i = 0; i < SLOTS; i++) {
            if (slots[i] == null) {
                slots[i] = pokemon;
                pokemon.setStore(this);
                Cobblemon.INSTANCE.getPlayerDataManager().getPokedexData(player).pokemonCaught(pokemon);
                return true;
            }
        }
        return false;
    }

    /** The Pokémon in that 0-based slot, or null. */
    public Pokemon get(int index) {
        return index >= 0 && index < SLOTS ? slots[index] : null;
    }

    /** The Pokémon in slot order, empty slots skipped. */
    @Override
    public Iterator<Pokemon> iterator() {
        return Arrays.stream(slots).filter(Objects::nonNull).iterator();
    }
}
