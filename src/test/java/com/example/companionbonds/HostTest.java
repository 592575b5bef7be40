package com.example.companionbonds;

import com.example.companionbonds.data.PokemonBondState;

import java.nio.file.Path;

import host.ConsoleHost;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

/** Starts the mod through the console host once per test class (each class runs in its own JVM, as one game launch). */
abstract class HostTest {
    /**
     * Static, so there is one folder per test class.
     */
    @TempDir
    static Path runDir;
    static ConsoleHost host;

    @BeforeAll
    static void startHost() {
        host = ConsoleHost.start(runDir);
    }

    @AfterAll
    static void stopHost() {
        host.stop();
    }

    /** Stops the server and starts a fresh world and player in a new folder, so a test doesn't see the one before. */
    static Path restart() {
        host.stop();
        // The nanoTime name gives every restart an unused folder.
        Path dir = runDir.resolve("" + System.nanoTime());
        host = ConsoleHost.start(dir);
        return dir;
    }

    /** The saved bond record of the Pokémon with that name. */
    static PokemonBondState st(String name) {
        // findAny picks either record if two share a name. get throws if there is none.
        return CompanionBonds.DATA.pokemonStates.values().stream().filter(s -> name.equals(s.lastKnownName)).findAny().get();
    }

    /** Runs host lines as a player would type them; returns all they printed, one line each. */
    static String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) {
            for (String printed : host.exec(line)) out.append(printed).append('\n');
        }
        return out.toString();
    }
}
