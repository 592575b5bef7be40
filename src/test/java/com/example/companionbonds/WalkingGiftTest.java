/*
 * Tests what happens while walking with a sent-out partner: friendship, Tough and lifetime
 * distance gains, the daily walking cap, ignoring a jump since the last saved position, how often
 * walking lines appear, and gifts found and handed over, including into a full inventory. restart
 * returns the run folder, kept in dir so a test can stop the host and start it again in the same
 * folder.
 */
package com.example.companionbonds;

import static org.junit.jupiter.api.Assertions.*;

import com.cobblemon.mod.common.Cobblemon;
import com.example.companionbonds.data.PendingGift;
import com.example.companionbonds.system.GiftSystem;
import host.ConsoleHost;
import java.nio.file.Path;
import java.util.regex.Pattern;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WalkingGiftTest extends HostTest {
    static Path dir;

    @BeforeEach
    void fresh() {
        dir = restart();
    }

    @Test
    void walkingRaisesFriendshipToughAndLifetimeDistance() {
        assertTrue(run("pokemon Eevee normal", "send 1", "tick 1", "walk 400").contains("Eevee (normal) friendship 8,"));
        assertEquals(16, st("Eevee").contestTough);
        assertEquals(400, st("Eevee").lifetimeDistance, 0.01);
    }

    @Test
    void walkingFriendshipStopsAtTheDailyCapUntilTheNextDay() {
        CompanionBonds.CONFIG.friendship.maxWalkingGainPerMinecraftDay = 3;
        assertTrue(run("pokemon Eevee normal", "send 1", "walk 400").contains("friendship 3,"));
        // After a full day of 24000 ticks the cap resets, and 100 more blocks lift friendship from
        // 3 to 5.
        assertTrue(run("tick 24000", "walk 100").contains("friendship 5,"));
    }

    @Test
    void aJumpSinceTheLastPositionIsNotWalking() {
        // walk 30 before the restart leaves a last position behind; after it, only the 5 blocks of
        // the new walk count.
        run("walk 30");
        host.stop();
        host = ConsoleHost.start(dir);
        run("pokemon Eevee normal", "send 1", "tick 1", "walk 5");
        assertEquals(5, st("Eevee").lifetimeDistance, 0.01);
    }

    @Test
    void walkingLinesComeOnlyOnceASecond() {
        CompanionBonds.CONFIG.visuals.ambientMessageIntervalTicks = 0;
        run("pokemon Pichu electric", "send 1");
        // split without a limit drops trailing empty strings, so six pieces means five partner
        // lines over the 100 blocks.
        assertEquals(6, run("walk 100").split("] Pichu ").length);
    }

    @Test
    void giftFoundWhileWalkingIsHandedOver() {
        CompanionBonds.CONFIG.gifts.commonChanceAt70 = 1;
        assertTrue(run("pokemon Eevee normal friendship=255", "send 1", "walk 200").contains("[actionbar] "));
        PendingGift gift = st("Eevee").pendingGift;
        String out = run("use 1", "inv");
        assertTrue(out.contains(gift.item + " \""));
        assertTrue(out.contains("companion_bonds:thoughtful_gift"));
        assertNull(st("Eevee").pendingGift);
    }

    @Test
    void debugGiftNeedsOp2AndAFullBagKeepsTheGift() {
        run("pokemon Eevee normal", "send 1");
        assertFalse(run("/companionbonds debug_gift").contains("debug gift"));
        assertTrue(run("op 2", "/companionbonds debug_gift").contains("Eevee found a debug gift"));
        ServerPlayer p = host.player();
        // All 36 main slots hold full stacks of beef, so the gift cannot be stored and stays
        // pending even though acceptGift returns true.
        for (int i = 0; i < 36; i++) p.getInventory().items.set(i, new ItemStack(Items.BEEF, 64));
        assertTrue(GiftSystem.acceptGift(p, Cobblemon.INSTANCE.getStorage().getParty(p).get(0).getEntity()));
        assertNotNull(st("Eevee").pendingGift);
        st("Eevee").pendingGift = new PendingGift("minecraft:beef", 5, "common", 2);
        p.getInventory().items.set(35, new ItemStack(Items.BEEF, 62));
        assertTrue(GiftSystem.acceptGift(p, Cobblemon.INSTANCE.getStorage().getParty(p).get(0).getEntity()));
        assertEquals(64, p.getInventory().items.get(35).getCount());
        // Slot 35 has room for 2, so 2 of the 5 beef go in and 3 stay pending.
        assertEquals(3, st("Eevee").pendingGift.count);
    }

    @Test
    void aPartnerLineStaysOnTheActionBarForTheConfiguredTime() {
        CompanionBonds.CONFIG.visuals.partnerMessageDurationTicks = 200;
        run("pokemon Eevee normal", "send 1", "op 2", "/companionbonds debug_gift");
        String line = run("use 1").lines().filter(l -> l.startsWith("[actionbar]")).findAny().get();
        // The -1 limit keeps a trailing empty piece, so five pieces means the line shows four
        // times in 300 ticks.
        assertEquals(5, run("tick 300").split(Pattern.quote(line), -1).length);
    }
}
