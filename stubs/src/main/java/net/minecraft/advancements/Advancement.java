// Stand-in for Minecraft 1.21.1: net.minecraft.advancements.Advancement (display and criterion names, read from its JSON).
package net.minecraft.advancements;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Keeps only the parent, display and criterion names, with no rewards, requirements or criterion
 * triggers, unlike Minecraft's record, which has those and is decoded with a codec.
 */
public record Advancement(Optional<ResourceLocation> parent, Optional<DisplayInfo> display, List<String> criteria) {

    public static Advancement fromJson(JsonObject json) {
        Optional<ResourceLocation> parent = json.has("parent") ? Optional.of(ResourceLocation.parse(json.get("parent").getAsString())) : Optional.empty();
        Optional<DisplayInfo> display = Optional.empty();
        if (json.has("display")) {
            JsonObject d = json.getAsJsonObject("display");
            display = Optional.of(new DisplayInfo(text(d.get("title")), text(d.get("description")),
                    AdvancementType.byName(d.has("frame") ? d.get("frame").getAsString() : "task"),
                    !d.has("announce_to_chat") || d.get("announce_to_chat").getAsBoolean()));
        }
        List<String> criteria = new ArrayList<>(json.has("criteria") ? json.getAsJsonObject("criteria").keySet() : List.of());
        return new Advancement(parent, display, criteria);
    }

    /** A text component from its JSON form: a plain string, {"text": ...} or {"translate": ..., "fallback": ...}. */
    private static Component text(JsonElement e) {
        if (e == null || e.isJsonNull()) return Component.empty();
        if (e.isJsonPrimitive()) return Component.literal(e.getAsString());
        // A JSON array here throws, and extra or "with" arguments are dropped, where Minecraft's
        // component parsing accepts both.
        JsonObject o = e.getAsJsonObject();
        if (o.has("translate")) {
            String key = o.get("translate").getAsString();
            return o.has("fallback") ? Component.translatableWithFallback(key, o.get("fallback").getAsString()) : Component.translatable(key);
        }
        return Component.literal(o.has("text") ? o.get("text").getAsString() : "");
    }
}
