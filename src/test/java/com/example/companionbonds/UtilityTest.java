package com.example.companionbonds;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Tests the type utilities of a sent-out partner: ore digging, cooking, putting out fire, poison
 * on attackers, healing and curing, and Smart from workstations. restart is called before each
 * test, and chances are set to 1 wherever a roll decides the result.
 */
class UtilityTest extends HostTest {
    @BeforeEach
    void fresh() {
        restart();
    }

    @Test
    void aDigPartnerDigsUpOreOncePerCooldown() {
        CompanionBonds.CONFIG.utility.digOreDuplicateChance = 1;
        String out = run("pokemon Diglett ground moves=dig", "send 1", "break minecraft:stone", "break minecraft:iron_ore",
                "break minecraft:iron_ore", "inv");
        // The chance is 1, yet across one stone and two iron ore breaks the message comes exactly
        // once, as the two split pieces show.
        assertEquals(2, out.split("dug up a matching bit of ore").length);
        assertTrue(out.contains("minecraft:iron_ore \"Iron Ore\" x1"));
    }

    @Test
    void aFirePartnerCooksRawFoodAndRefusesASecondWhileCooking() {
        // The second use is refused while cooking, and 90 ticks are not yet enough; 30 more ticks
        // finish it.
        String out = run("pokemon Charmander fire", "send 1", "hold minecraft:beef 2", "use 1", "use 1", "tick 90");
        assertTrue(out.contains("starts cooking"));
        assertTrue(out.contains("patience, please"));
        assertFalse(out.contains("presents the cooked food"));
        out = run("tick 30", "inv");
        assertTrue(out.contains("Charmander presents the cooked food"));
        assertTrue(out.contains("minecraft:cooked_beef"));
        // One of the two held beef was used.
        assertTrue(out.contains("Beef\" x1 (main hand)"));
    }

    @Test
    void aWaterPartnerPutsOutFire() {
        CompanionBonds.CONFIG.utility.waterSplashChance = 1;
        assertTrue(run("pokemon Squirtle water", "send 1", "burn", "tick 20").contains("no longer on fire"));
    }

    @Test
    void aPoisonPartnerPoisonsAttackers() {
        CompanionBonds.CONFIG.utility.poisonRetaliationChance = 1;
        assertTrue(run("pokemon Ekans poison", "send 1", "attacked").contains("effects: minecraft:poison 100 ticks"));
    }

    @Test
    void aBondedPartnerHealsAtLowHpAndCuresItsStatus() {
        CompanionBonds.CONFIG.affection.rollChancePerSecond = 1;
        CompanionBonds.CONFIG.affection.cooldownTicks = 20;
        String out = run("pokemon Eevee normal friendship=255 hp=5/20 status=poison", "send 1", "tick 20");
        // With a roll every second and a 20-tick cooldown, the first 20 ticks cure the poison with
        // HP still 5/20, and the next 20 heal it to 10/20.
        assertTrue(out.contains("HP 5/20, status poison, out") && out.contains("Eevee shook off its ailment"));
        assertTrue(run("tick 20").contains("friendship 255, HP 10/20, out"));
    }

    @Test
    void usingAWorkstationRaisesSmartOfTheNearestPartner() {
        run("pokemon Abra psychic", "send 1", "useblock minecraft:crafting_table", "useblock minecraft:stone");
        assertEquals(1, st("Abra").contestSmart);
    }
}
