/*
 * Persists per-Pokémon and per-player bond state as one pretty-printed JSON file under the world's
 * data folder, using Gson. load builds the store from that file, replaces null maps with empty
 * ones and repairs each Pokémon entry. If reading or parsing fails, it moves the file aside under
 * a timestamped name and starts empty. save writes the whole store back. pokemon and player create
 * entries on demand, so callers never get null.
 */
package com.example.companionbonds.data;

import com.example.companionbonds.CompanionBonds;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

public class CompanionDataStore {
    /**
     * disableHtmlEscaping keeps characters such as '<', '>', '&' and '=' literal in the file
     * instead of writing them as unicode escapes.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /**
     * These fields are public and mutable so Gson can fill them by reflection; load swaps a null
     * map for an empty one.
     */
    public Map<UUID, PokemonBondState> pokemonStates = new HashMap<>();
    public Map<UUID, PlayerBondState> playerStates = new HashMap<>();

    public static CompanionDataStore load(MinecraftServer server) {
        Path path = path(server);
        try {
            // Creating the folder first means a fresh world simply has no file, and load falls
            // through to an empty store.
            Files.createDirectories(path.getParent());
            if (Files.exists(path)) {
                try (Reader reader = Files.newBufferedReader(path)) {
                    // Gson returns null for an empty file, so that case falls through to a new
                    // store rather than into the catch.
                    CompanionDataStore loaded = GSON.fromJson(reader, CompanionDataStore.class);
                    if (loaded != null) {
                        if (loaded.pokemonStates == null) loaded.pokemonStates = new HashMap<>();
                        if (loaded.playerStates == null) loaded.playerStates = new HashMap<>();
                        loaded.repairDefaults();
                        return loaded;
                    }
                }
            }
        } catch (Exception e) {
            CompanionBonds.LOGGER.error("Failed to load Perfect Partners world data", e);
            // Move the unreadable file aside, so the next save doesn't overwrite the bond data in it.
            try {
                if (Files.exists(path)) Files.move(path, path.resolveSibling("companion_bonds.json." + System.currentTimeMillis() + ".broken"));
            } catch (Exception moveError) {
                CompanionBonds.LOGGER.error("Failed to move aside unreadable Perfect Partners world data", moveError);
            }
        }
        // Reached when there is no file, when the file is empty or holds JSON null, or after a
        // failed load.
        return new CompanionDataStore();
    }

    public void save(MinecraftServer server) {
        Path path = path(server);
        try {
            Files.createDirectories(path.getParent());
            // newBufferedWriter truncates the existing file before writing, and any exception is
            // only logged, so the in-memory store stays as it was.
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(this, writer);
            }
        } catch (Exception e) {
            CompanionBonds.LOGGER.error("Failed to save Perfect Partners world data", e);
        }
    }

    public PokemonBondState pokemon(UUID uuid) {
        // computeIfAbsent passes the UUID to the PokemonBondState(UUID) constructor, so a new
        // entry already carries its id; repairDefaults runs on every lookup, whether the entry is
        // new or existing.
        PokemonBondState state = pokemonStates.computeIfAbsent(uuid, PokemonBondState::new);
        state.repairDefaults(uuid);
        return state;
    }

    public PlayerBondState player(UUID uuid) {
        // Unlike pokemon(), this applies no repair to player entries.
        return playerStates.computeIfAbsent(uuid, PlayerBondState::new);
    }

    private void repairDefaults() {
        for (Map.Entry<UUID, PokemonBondState> entry : pokemonStates.entrySet()) {
            // A JSON null stored under a key becomes a fresh state for that UUID; setValue changes
            // the value only, so the iteration is not disturbed.
            if (entry.getValue() == null) entry.setValue(new PokemonBondState(entry.getKey()));
            entry.getValue().repairDefaults(entry.getKey());
        }
    }

    private static Path path(MinecraftServer server) {
        // Resolves to data/companion_bonds.json under the world root folder.
        return server.getWorldPath(LevelResource.ROOT).resolve("data").resolve("companion_bonds.json");
    }
}
