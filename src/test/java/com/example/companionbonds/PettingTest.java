/*
 * Exercises petting a sent-out partner. Each test feeds scripted commands through run, then checks
 * the returned text and the partner record from st for friendship, hearts, advancements, animation
 * markers and contest stats. restart is called before each test. The later tests cover the daily
 * gain cap, fainting, the tracker screen's toggles, and the client headpat pose state for local
 * and remote players.
 */
package com.example.companionbonds;

import static org.junit.jupiter.api.Assertions.*;

import com.example.companionbonds.client.HeadpatAnimation;
import com.example.companionbonds.client.HeadpatAnimationState;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PettingTest extends HostTest {
    @BeforeEach
    void fresh() {
        restart();
    }

    @Test
    void pettingSessionGivesFriendshipAndCuteUntilItExpires() {
        String out = run("pokemon Eevee normal", "send 1", "use 1", "tick 200");
        assertTrue(out.contains("Eevee (normal) friendship 8,"));
        assertTrue(out.contains("minecraft:heart x"));
        assertTrue(out.contains("[advancement] companion_bonds:first_pet"));
        // split drops trailing empty strings, so three pieces means the marker appears exactly
        // twice, unless it ends the text.
        assertEquals(3, out.split("petting_animation").length);
        assertEquals(4, st("Eevee").contestCute);
    }

    @Test
    void pettingStopsWhenThePartnerFaints() {
        run("pokemon Eevee normal", "send 1", "use 1", "battle 1 ko");
        // The animation still shows on the first tick after the faint, yet no friendship line
        // comes in the next 40 ticks.
        assertTrue(run("tick 1").contains("petting_animation"));
        assertFalse(run("tick 40").contains("friendship"));
    }

    @Test
    void pettingFriendshipStopsAtTheDailyCapUntilTheNextDay() {
        CompanionBonds.CONFIG.friendship.maxPettingGainPerMinecraftDay = 4;
        assertTrue(run("pokemon Eevee normal", "send 1", "use 1", "tick 100").contains("friendship 4,"));
        assertEquals(4, st("Eevee").contestCute);
        // 24000 ticks is one Minecraft day, so the cap resets and the new session lifts friendship
        // from 4 to 6.
        assertTrue(run("tick 24000", "use 1", "tick 30").contains("friendship 6,"));
    }

    @Test
    void seventyAndHundredPercentAwardAdvancementsAndRibbonOnce() {
        String out = run("pokemon Togepi fairy friendship=177", "pokemon Pichu electric friendship=251", "send 1", "send 2",
                "use 1", "tick 30", "battle 2 win", "battle 2 win", "battle 2 win");
        assertTrue(out.contains("[advancement] companion_bonds:growing_bond"));
        assertTrue(out.contains("[advancement] companion_bonds:best_friends"));
        // Two pieces means the line comes exactly once across all three wins.
        assertEquals(2, out.split("trusts you completely").length);
        assertTrue(st("Pichu").bestFriendsRibbonAwarded);
    }

    @Test
    void trackerButtonsSwitchPettingOffAndMuteMessages() {
        // The two clicks hit the tracker's buttons at fixed screen coordinates, so moving those
        // buttons breaks this test.
        String out = run("pokemon Pichu electric friendship=253", "send 1", "/contest", "click 250 155", "click 300 155");
        assertTrue(out.contains("keep its thoughts to itself"));
        assertTrue(out.contains("Petting is off"));
        out = run("use 1", "battle 1 win");
        assertFalse(out.contains("petting_animation"));
        assertTrue(out.contains("best_friends"));
        assertFalse(out.contains("trusts you completely"));
    }

    @Test
    void headpatAnimatesLocalAndRemotePlayersWithTheClipPoses() {
        Player local = Minecraft.getInstance().player, remote = new Player(Minecraft.getInstance().level, "Alex", UUID.randomUUID());
        run("pokemon Eevee normal", "send 1", "use 1", "tick 3");
        HeadpatAnimationState.setRemote(remote.getUUID(), true);
        run("tick 3");
        assertTrue(HeadpatAnimationState.isPatting(local));
        assertTrue(HeadpatAnimationState.isPatting(remote));
        assertEquals(new HeadpatAnimation.ArmPose(-64, 12, 6, -0.45F, -1.85F, -1.75F), HeadpatAnimation.armPose(false, local, -6));
        assertEquals(-12F, HeadpatAnimation.armPoseForTicks(true, 0).yRotDeg());
        HeadpatAnimationState.setRemote(remote.getUUID(), false);
        run("tick 40");
        // Clearing the remote flag and waiting 40 ticks must end patting for both players.
        assertFalse(HeadpatAnimationState.isPatting(local) || HeadpatAnimationState.isPatting(remote));
    }
}
