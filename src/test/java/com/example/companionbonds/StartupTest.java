/*
 * Covers game start and shutdown: config and world data saved on stop and read back on the next
 * start, a damaged data file moved aside as a .broken copy, the starter journal and its guide
 * screen, the command guide, and the creative tab with the bracelet tooltip. Expected texts come
 * from translation keys through text, so they follow the language files rather than fixed English.
 */
package com.example.companionbonds;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonParser;

import host.ConsoleHost;

import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

class StartupTest extends HostTest {
    static String text(String key) {
        return Component.translatable(key).getString();
    }

    @Test
    void stopSavesConfigAndDataAndASecondStartReadsThemBack() throws Exception {
        String journal = text("message.companion_bonds.starter_journal");
        assertTrue(String.join("\n", host.startOutput()).contains(journal));
        assertTrue(run("inv").contains("companion_bonds:contest_journal"));
        run("pokemon Eevee normal", "send 1", "use 1");
        host.stop();
        Path config = runDir.resolve("config/perfect_partners.json");
        String data = Files.readString(runDir.resolve("world/data/companion_bonds.json"));
        // One partner was used, so the saved pokemonStates object must hold exactly one entry.
        assertEquals(1, JsonParser.parseString(data).getAsJsonObject().getAsJsonObject("pokemonStates").size());
        // The edit is a plain text replace, so it only takes effect while the saved JSON writes
        // the key as "pettingGain": 2 with one space.
        Files.writeString(config, Files.readString(config).replace("\"pettingGain\": 2", "\"pettingGain\": 7"));
        host = ConsoleHost.start(runDir);
        assertEquals(7, CompanionBonds.CONFIG.friendship.pettingGain);
        // The starter journal message shows on the first start only.
        assertFalse(String.join("\n", host.startOutput()).contains(journal));
        assertTrue(run("op 2", "/companionbonds stats").contains("1 partner records"));
        host.stop();
        Path file = runDir.resolve("world/data/companion_bonds.json");
        // Keeps the first 100 characters to leave a cut-off data file.
        Files.writeString(file, data.substring(0, 100));
        host = ConsoleHost.start(runDir);
        host.stop();
        host = ConsoleHost.start(runDir);
        try (var files = Files.list(file.getParent())) {
            // The cut-off file must have been kept aside under a .broken name with the same text,
            // even after a further stop and start.
            Path aside = files.filter(f -> f.toString().endsWith(".broken")).findAny().orElseThrow();
            assertEquals(data.substring(0, 100), Files.readString(aside));
        }
    }

    @Test
    void contestJournalOpensTheJournalGuide() {
        String out = run("hold companion_bonds:contest_journal", "useitem");
        assertTrue(out.contains("open_journal_guide") && out.contains("opened: JournalGuideScreen"), out);
    }

    @Test
    void guideCommandShowsTheFirstPageInWords() {
        String out = run("/companionbonds guide", "screen guide.png");
        assertTrue(out.contains("JournalGuideScreen drawn"), out);
        assertTrue(out.contains(text("guide.companion_bonds.page.welcome.title")), out);
        assertFalse(out.contains("companion_bonds."), out);
    }

    @Test
    void commandGuideListsEveryCommand() {
        String out = run("/companionbonds commandguide");
        String roots = host.startOutput().stream().filter(l -> l.startsWith("[commands] ")).findFirst().orElseThrow();
        // substring(11) drops the "[commands] " prefix; each listed root must show up as a /root
        // chat line.
        for (String root : roots.substring(11).split(", ")) assertTrue(out.contains("[chat] /" + root), root);
        assertTrue(out.contains("/companionbonds config") && out.contains("/contest admin randolph"), out);
    }

    @Test
    void creativeTabListsTheFourItemsAndTheBraceletTooltip() {
        String start = String.join("\n", host.startOutput());
        for (String item : new String[] {"friendship_bracelet", "contest_journal", "shiny_leaf", "shiny_crown"}) {
            assertTrue(start.contains("[creative tab] companion_bonds:" + item), item);
        }
        for (String line : new String[] {"focus_sash", "boost", "promise"}) {
            assertTrue(start.contains("[tooltip]   " + text("tooltip.companion_bonds.bracelet." + line)), line);
        }
    }
}
