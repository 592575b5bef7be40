// Stand-in for NeoForge 21.1: net.neoforged.fml.ModList (the mod ids of every META-INF/neoforge.mods.toml on the class path, plus the stand-in hosts).
package net.neoforged.fml;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModList {
    private static final Pattern MOD_ID = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"");
    private static ModList instance;
    private final Set<String> mods = new LinkedHashSet<>();

    private ModList() {
        // Minecraft, NeoForge and Cobblemon are present here as stand-ins.
        mods.add("minecraft");
        mods.add("neoforge");
        // Reported as loaded whatever the class path holds, while NeoForge's ModList lists a mod
        // only when it has found and loaded it.
        mods.add("cobblemon");
        try {
            Enumeration<URL> files = Thread.currentThread().getContextClassLoader().getResources("META-INF/neoforge.mods.toml");
            while (files.hasMoreElements()) {
                try (InputStream in = files.nextElement().openStream()) {
                    Matcher m = MOD_ID.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    while (m.find()) mods.add(m.group(1));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read mod list", e);
        }
    }

    public static synchronized ModList get() {
        if (instance == null) instance = new ModList();
        return instance;
    }

    public boolean isLoaded(String modId) { return mods.contains(modId); }
}
