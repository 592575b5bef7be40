// Stand-in for NeoForge 21.1: net.neoforged.fml.loading.FMLPaths (the game folder the host sets, and its config folder).
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private static Path gameDir = Path.of(".").toAbsolutePath().normalize();
    private final String relative;

    FMLPaths(String relative) { this.relative = relative; }

    /** Sets the game folder; CONFIGDIR is its config folder. */
    public static void loadAbsolutePaths(Path root) {
        gameDir = root.toAbsolutePath().normalize();
        try {
            java.nio.file.Files.createDirectories(CONFIGDIR.get());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    public Path get() { return relative.isEmpty() ? gameDir : gameDir.resolve(relative); }
}
