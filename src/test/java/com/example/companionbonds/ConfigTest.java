/*
 * Tests the config: the menu's permission level and its save and reload path, loading files that
 * are missing, partial or broken, the friendship percent and tier boundaries, and
 * ConfigMenuSpec.apply rejecting or clamping values. The tests change the live
 * CompanionBonds.CONFIG and the config file in the run folder.
 */
package com.example.companionbonds;

import static org.junit.jupiter.api.Assertions.*;

import com.example.companionbonds.config.CompanionConfig;
import com.example.companionbonds.config.ConfigMenuSpec;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class ConfigTest extends HostTest {
    @Test
    void configMenuNeedsLevelThreeAndClickSavesAndReopensWithTheNewValue() throws Exception {
        String refused = run("/companionbonds config", "/companionbonds stats");
        // Without op, neither the config menu nor the stats command opens.
        assertFalse(refused.contains("ConfigMenuScreen") || refused.contains("partner records"), refused);
        String admin = run("op 2", "/companionbonds stats", "/companionbonds config");
        // Level 2 is enough for the stats records but still not for the config menu.
        assertTrue(admin.contains("partner records") && !admin.contains("ConfigMenuScreen"), admin);
        assertTrue(run("op 3", "/companionbonds config").contains("opened: ConfigMenuScreen"));
        String out = run("click 350 120", "screen config.png");
        // The click changes pettingRange to 5.5, sends update_config_value and writes the file.
        assertTrue(out.contains("update_config_value") && out.contains("330,121 5.50"), out);
        Path file = runDir.resolve("config/perfect_partners.json");
        assertTrue(Files.readString(file).contains("\"pettingRange\": 5.5"));
        // Editing the file by hand and reloading shows that reload reads the file again.
        Files.writeString(file, Files.readString(file).replace("\"pettingGain\": 2", "\"pettingGain\": 9"));
        run("/companionbonds reload");
        assertEquals(9, CompanionBonds.CONFIG.friendship.pettingGain);
    }

    @Test
    void loadWritesDefaultsKeepsMissingFieldsAndSurvivesABrokenFile() throws Exception {
        Path none = runDir.resolve("new/none.json");
        assertEquals(100, CompanionConfig.load(none).friendship.petSessionExpiryTicks);
        assertTrue(Files.readString(none).contains("\"randolph\""));
        // A null gifts section and the missing friendship fields fall back to defaults, while the
        // given pettingGain of 7 is kept.
        Path partial = Files.writeString(runDir.resolve("partial.json"), "{\"friendship\":{\"pettingGain\":7},\"gifts\":null}");
        CompanionConfig config = CompanionConfig.load(partial);
        assertEquals(7, config.friendship.pettingGain);
        assertEquals(5.0, config.friendship.pettingRange);
        assertEquals(70, config.gifts.minimumFriendshipPercent);
        Path broken = Files.writeString(runDir.resolve("broken.json"), "{\"friendship\": {\"pettingGain\": ");
        // JSON cut off mid-value loads the default pettingGain of 2 instead of failing.
        assertEquals(2, CompanionConfig.load(broken).friendship.pettingGain);
    }

    @Test
    void percentAndTierBoundaries() {
        CompanionConfig c = new CompanionConfig();
        // Each row is {friendship, percent, tier}. The percents fit friendship * 100 / 255 rounded
        // down: 101 gives 39.6, so 39, and 102 gives exactly 40. Tiers step up at 40, 70, 90 and
        // 100 percent.
        int[][] cases = {{0, 0, 0}, {101, 39, 0}, {102, 40, 1}, {178, 69, 1}, {179, 70, 2}, {229, 89, 2}, {230, 90, 3}, {254, 99, 3}, {255, 100, 4}};
        for (int[] k : cases) {
            assertEquals(k[1], c.friendshipPercent(k[0]), "percent " + k[0]);
            assertEquals(k[2], c.tierForFriendship(k[0]), "tier " + k[0]);
        }
    }

    @Test
    void applyRefusesUnknownKeysAndBadValuesAndClampsToRange() {
        assertFalse(ConfigMenuSpec.apply("friendship.noSuchSetting", "1"));
        assertFalse(ConfigMenuSpec.apply("typeGiftTables.normal", "1"));
        assertFalse(ConfigMenuSpec.apply("randolph.despawnTicks", "soon"));
        // An out-of-range chance is accepted but clamped to 1.0.
        assertTrue(ConfigMenuSpec.apply("randolph.spawnChancePerCheck", "5"));
        assertEquals(1.0, CompanionBonds.CONFIG.randolph.spawnChancePerCheck);
        assertTrue(ConfigMenuSpec.apply("randolph.despawnTicks", "-3"));
        // A negative tick count is accepted and becomes 1200.
        assertEquals(1200, CompanionBonds.CONFIG.randolph.despawnTicks);
    }
}
