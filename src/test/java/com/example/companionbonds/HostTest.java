package com.example.companionbonds;

import java.nio.file.Path;

import host.ConsoleHost;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

/** Starts the mod through the console host once per test class (each class runs in its own JVM, as one game launch). */
abstract class HostTest {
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

    /** Runs host lines as a player would type them; returns all they printed, one line each. */
    static String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) {
            for (String printed : host.exec(line)) out.append(printed).append('\n');
        }
        return out.toString();
    }
}
