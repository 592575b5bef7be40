/*
 * Checks battle events through the console host: the Friendship Bracelet saving a partner from a
 * knockout, Cool and friendship from wins, Beauty and a memory from healing, and particle bursts
 * from a maxed stat. Each test runs in a fresh world, so slots and counters start empty.
 */
package com.example.companionbonds;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BattleTest extends HostTest {
    static final String BRACELET = " held=companion_bonds:friendship_bracelet";

    @BeforeEach
    void fresh() {
        // A new world per test, so the party slot numbers in each test start from 1.
        restart();
    }

    @Test
    void braceletSavesFromOneKnockOutABattleAndStaysHeld() {
        String out = run("pokemon Pikachu electric" + BRACELET, "send 1", "battle 1 ko");
        assertTrue(out.contains("held on with 1 HP"));
        assertTrue(out.contains("friendship 2, HP 1/20"));
        assertTrue(out.contains("held on thanks to the Friendship Bracelet"));
        assertTrue(out.contains("[advancement] companion_bonds:so_you_wouldnt_feel_sad"));
        assertTrue(st("Pikachu").memories.get(0).contains("toughed it out"));
        assertEquals(1, st("Pikachu").braceletActivations);
        // A second knockout in the same battle isn't saved; the Pokémon faints with 0 HP and still
        // holds the bracelet.
        assertTrue(run("battle 1 ko", "tick 20").contains("HP 0/20, holds companion_bonds:friendship_bracelet"));
    }

    @Test
    void braceletNeedsFullHpAndBoostsPettingAndContestGains() {
        assertTrue(run("pokemon Raichu electric", "battle 1 ko").contains("fainted"));
        // Pichu at 19/20 faints even with the bracelet, so the save needs full HP.
        assertTrue(run("pokemon Pichu electric hp=19/20" + BRACELET, "battle 2 ko").contains("fainted"));
        String out = run("pokemon Pikachu electric" + BRACELET, "send 3", "use 3", "tick 20");
        assertTrue(out.contains("Pikachu (electric) friendship 3,"));
        assertEquals(2, st("Pikachu").contestCute);
    }

    @Test
    void battleWinsGiveCoolAndFriendshipAndEveryTenthIsAMemory() {
        run("pokemon Eevee normal", "send 1", "tick 300");
        // Wins one to nine print no trust memory; only the tenth does.
        for (int i = 0; i < 9; i++) assertFalse(run("battle 1 win").contains("complete trust"));
        String out = run("battle 1 win");
        assertTrue(out.contains("Eevee looks at you with complete trust."));
        assertTrue(out.contains("friendship 20,"));
        assertEquals(10, st("Eevee").battleWins);
        // Ten wins giving 30 Cool means 3 Cool per win.
        assertEquals(30, st("Eevee").contestCool);
    }

    @Test
    void healingALowHpPartnerGivesBeautyAndARememberedRelief() {
        run("pokemon Eevee normal", "send 1", "tick 300", "hurt 1 5", "tick 5", "heal");
        assertEquals(3, st("Eevee").contestBeauty);
        assertTrue(run("/companionbonds memories").contains("Eevee seems relieved that you are safe."));
        // A second heal after another hurt adds no further Beauty; it stays at 3.
        run("heal", "hurt 1 10", "tick 5", "heal");
        assertEquals(3, st("Eevee").contestBeauty);
    }

    @Test
    void aPartnerWithAMaxedStatBurstsOnSendOutAndBattleStart() {
        assertFalse(run("pokemon Charmander fire", "send 1").contains("small_flame"));
        // Maxing Cool by the admin command is what turns on the small_flame burst on send-out and
        // at battle start.
        run("op 2", "/contest admin max Dev 1 cool");
        assertTrue(run("send 1").contains("minecraft:small_flame x2"));
        assertTrue(run("battle 1 win").contains("minecraft:small_flame x2"));
    }
}
