// Stand-in for Cobblemon 1.6: com.cobblemon.mod.common.api.npc.NPCClasses (NPC classes loaded from data/<ns>/npcs/<id>.json on the class path).
package com.cobblemon.mod.common.api.npc;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NPCClasses {
    private static final Logger LOGGER = LoggerFactory.getLogger("Cobblemon");
    private static final Map<ResourceLocation, Optional<NPCClass>> LOADED = new HashMap<>();

    private NPCClasses() {}

    /** The class from data/<namespace>/npcs/<path>.json, read once; null when there is no such file or it doesn't parse. */
    public static NPCClass getByIdentifier(ResourceLocation id) {
        if (id == null) return null;
        return LOADED.computeIfAbsent(id, NPCClasses::load).orElse(null);
    }

    // "names": list of strings (default none), "modelScale": number (default 1.0), "hideNameTag": boolean (default false).
    private static Optional<NPCClass> load(ResourceLocation id) {
        String path = "data/" + id.getNamespace() + "/npcs/" + id.getPath() + ".json";
        try (InputStream in = NPCClasses.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return Optional.empty();
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            List<String> names = new ArrayList<>();
            if (json.has("names")) {
                for (JsonElement name : json.getAsJsonArray("names")) names.add(name.getAsString());
            }
            float modelScale = json.has("modelScale") ? json.get("modelScale").getAsFloat() : 1.0F;
            boolean hideNameTag = json.has("hideNameTag") && json.get("hideNameTag").getAsBoolean();
            return Optional.of(new NPCClass(id, names, modelScale, hideNameTag));
        } catch (Exception e) {
            LOGGER.warn("Could not read NPC class {}", path, e);
            return Optional.empty();
        }
    }
}
