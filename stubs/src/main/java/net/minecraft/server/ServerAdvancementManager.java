// Stand-in for Minecraft 1.21.1: net.minecraft.server.ServerAdvancementManager, loading data/<ns>/advancement/*.json from the class path.
package net.minecraft.server;

import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class ServerAdvancementManager {
    private static final String DIR = "advancement";
    private final Map<ResourceLocation, AdvancementHolder> advancements = new LinkedHashMap<>();

    public ServerAdvancementManager(ResourceManager resources) {
        for (Map.Entry<ResourceLocation, Resource> e : resources.listResources(DIR, id -> id.getPath().endsWith(".json")).entrySet()) {
            String path = e.getKey().getPath();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(e.getKey().getNamespace(),
                    path.substring(DIR.length() + 1, path.length() - ".json".length()));
            try (Reader reader = e.getValue().openAsReader()) {
                advancements.put(id, new AdvancementHolder(id, Advancement.fromJson(JsonParser.parseReader(reader).getAsJsonObject())));
            } catch (Exception ex) {
                // A bad file stops the whole load here; vanilla logs the parse error and skips
                // that advancement.
                throw new IllegalStateException("Bad advancement " + e.getKey(), ex);
            }
        }
    }

    public AdvancementHolder get(ResourceLocation id) { return advancements.get(id); }

    public Collection<AdvancementHolder> getAllAdvancements() { return advancements.values(); }
}
