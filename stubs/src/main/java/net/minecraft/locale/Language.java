// Stand-in for Minecraft 1.21.1: net.minecraft.locale.Language, reading every assets/<ns>/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class Language {
    private static Language instance;
    private final Map<String, String> table;

    public Language(Map<String, String> table) { this.table = table; }

    public static synchronized Language getInstance() {
        if (instance == null) instance = loadDefault();
        return instance;
    }

    public static Language loadDefault() {
        Map<String, String> table = new HashMap<>();
        for (Map.Entry<?, Resource> e : ResourceManager.ASSETS.listResources("lang", id -> id.getPath().equals("lang/en_us.json")).entrySet()) {
            try (Reader reader = e.getValue().openAsReader()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                // Values are stored unchanged; vanilla rewrites %d and %f style placeholders to %s
                // while loading.
                for (Map.Entry<String, JsonElement> entry : json.entrySet()) table.put(entry.getKey(), entry.getValue().getAsString());
            } catch (Exception ex) {
                // A bad file fails the whole load here; vanilla logs it and skips it.
                throw new IllegalStateException("Bad language file " + e.getKey(), ex);
            }
        }
        return new Language(table);
    }

    public String getOrDefault(String key) { return getOrDefault(key, key); }

    public String getOrDefault(String key, String fallback) { return table.getOrDefault(key, fallback); }

    public boolean has(String key) { return table.containsKey(key); }
}
