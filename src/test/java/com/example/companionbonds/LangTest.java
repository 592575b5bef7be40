/*
 * Checks that every translation key the mod can produce has an entry in en_us.json, and that the
 * host's printed output shows no untranslated keys. The first test gathers keys in several ways: a
 * regex over Java sources, translate fields in data JSON, static List fields read by reflection,
 * journal pages, contest stat and aura keys, and the mod's registered items.
 */
package com.example.companionbonds;

import static org.junit.jupiter.api.Assertions.*;

import com.example.companionbonds.contest.ContestEffect;
import com.example.companionbonds.contest.ContestStat;
import com.example.companionbonds.system.CompanionMessages;
import com.example.companionbonds.system.FriendshipBraceletLogic;
import com.example.companionbonds.system.JournalGuide;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;

import org.junit.jupiter.api.Test;

class LangTest extends HostTest {
    @Test
    void everyKeyTheCodeNamesIsInTheLangFile() throws Exception {
        Set<String> keys = new TreeSet<>();
        // Matches quoted strings such as "message.companion_bonds.shiny_leaf_found": dotted
        // lowercase segments, then companion_bonds, then optional further segments.
        Pattern literal = Pattern.compile("\"((?:[a-z_]+\\.)+companion_bonds(?:\\.[a-z0-9_]+)*)\"");
        Pattern translate = Pattern.compile("\"translate\"\\s*:\\s*\"([^\"]+)\"");
        try (Stream<Path> files = Stream.concat(Files.walk(Path.of("src/main/java")), Files.walk(Path.of("src/main/resources/data")))) {
            for (Path file : files.filter(Files::isRegularFile).toList()) {
                // Java files are scanned for literal keys, and every other file under data for
                // "translate" values.
                Matcher m = (file.toString().endsWith(".java") ? literal : translate).matcher(Files.readString(file));
                while (m.find()) keys.add(m.group(1));
            }
        }
        for (Class<?> pools : new Class<?>[] {CompanionMessages.class, FriendshipBraceletLogic.class}) {
            for (Field field : pools.getDeclaredFields()) {
                // Only static List fields are read, each entry being a message key pool; the null
                // receiver in field.get requires the fields to be static.
                if (field.getType() != List.class) continue;
                field.setAccessible(true);
                for (Object key : (List<?>) field.get(null)) if (key.toString().contains("companion_bonds.")) keys.add(key.toString());
            }
        }
        // Each serialized journal page segment is added as a key of its own.
        for (String page : JournalGuide.serializedPages().split("[\u001e|]")) keys.add(page);
        for (ContestStat stat : ContestStat.values()) keys.add(stat.translatableKey());
        for (ContestEffect effect : ContestEffect.values()) {
            keys.add(effect.translatableKey());
            keys.add(effect.shortNameKey());
        }
        BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals(CompanionBonds.MOD_ID))
                .forEach(id -> keys.add(id.toLanguageKey("item")));
        JsonObject lang = JsonParser.parseReader(new InputStreamReader(
                LangTest.class.getResourceAsStream("/assets/companion_bonds/lang/en_us.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        // The count floor catches a scan that silently finds too few keys, for example if the
        // source paths change.
        assertTrue(keys.size() > 400, "scan found " + keys.size());
        assertEquals(List.of(), keys.stream().filter(k -> !lang.has(k)).toList());
    }

    @Test
    void printedLinesShowNoRawKeys() {
        // Covers startup lines, except key mappings, and the lines from a session that touches
        // petting, the journal, the tracker, a battle and walking.
        String out = String.join("\n", host.startOutput().stream().filter(l -> !l.startsWith("[key mapping]")).toList()) + run("pokemon Eevee normal friendship=200", "send 1", "tick 400", "use 1", "tick 200",
                "hold companion_bonds:contest_journal", "useitem", "screen j.png", "/contest", "screen c.png", "battle 1 win", "walk 300");
        // A raw key like message.companion_bonds.x would contain a letter followed by
        // ".companion_bonds.", which would match here.
        assertFalse(Pattern.compile("[a-z]\\.companion_bonds\\.").matcher(out).find(), out);
    }
}
