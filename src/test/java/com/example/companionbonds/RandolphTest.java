/*
 * Checks the Randolph NPC: timed spawning near the player and despawning, the op-only admin spawn
 * command, his verdict on the partner when used, his renderer's texture with its fallback for
 * other NPCs, and despawning after his chunk unloads and reloads. Methods run in name order, and
 * unlike the other test classes this one calls no restart before each.
 */
package com.example.companionbonds;

import static org.junit.jupiter.api.Assertions.*;

import com.cobblemon.mod.common.client.render.npc.NPCRenderer;
import com.cobblemon.mod.common.entity.npc.NPCEntity;
import com.example.companionbonds.client.model.RandolphModel;
import com.example.companionbonds.client.model.RandolphNpcRenderer;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.MethodName.class)
class RandolphTest extends HostTest {
    @Test
    void byTicksHeSpawnsNearThePlayerAndLeavesAfterDespawnTicks() {
        CompanionBonds.CONFIG.randolph.spawnChancePerCheck = 1.0;
        CompanionBonds.CONFIG.randolph.spawnCheckTicks = 600;
        CompanionBonds.CONFIG.randolph.despawnTicks = 1200;
        // With a check every 600 ticks and a certain spawn, nothing appears in the first 580 ticks
        // and he appears within the next 20.
        assertFalse(run("tick 580").contains("Randolph"));
        String out = run("tick 20");
        // Zeroing the chance keeps later checks from spawning a second Randolph during the 1220
        // ticks that follow.
        CompanionBonds.CONFIG.randolph.spawnChancePerCheck = 0;
        Matcher at = Pattern.compile("appeared: Randolph at (-?\\d+), 64, (-?\\d+)").matcher(out);
        assertTrue(at.find(), out);
        // The horizontal distance from the origin must lie between 7 and 17; for example, x = 8, z
        // = -12 gives about 14.4.
        double d = Math.hypot(Integer.parseInt(at.group(1)), Integer.parseInt(at.group(2)));
        assertTrue(d >= 7 && d <= 17, out);
        // 1180 ticks after he appeared he is still there, and 40 more pass the 1200-tick despawn
        // time.
        assertFalse(run("tick 1180").contains("gone: Randolph"));
        assertTrue(run("tick 40").contains("gone: Randolph"));
    }

    @Test
    void commandSpawnsHimBesideThePlayerAndUseNpcGetsHisVerdict() {
        assertFalse(run("/contest admin randolph").contains("appeared"));
        assertTrue(run("op 2", "/contest admin randolph").contains("appeared: Randolph at 0, 64, 0"));
        assertTrue(run("use npc").contains("Randolph: Ah. An empty party."));
        String verdict = run("pokemon Eevee normal friendship=255", "send 1", "use npc");
        assertTrue(verdict.contains("Randolph: Eevee.") && verdict.contains("Bond: 100%"), verdict);
        assertFalse(run("walk 10", "use npc").contains("Randolph:"));
    }

    @Test
    void rendererUsesHisTextureAndTheFallbackForOtherNpcs() {
        assertTrue(host.startOutput().contains("[model layer] companion_bonds:randolph#main"));
        assertTrue(host.startOutput().contains("[renderer] cobblemon:npc -> RandolphNpcRenderer"));
        run("op 2", "/contest admin randolph");
        var player = host.player();
        NPCEntity judge = player.serverLevel().getEntitiesOfClass(NPCEntity.class, player.getBoundingBox().inflate(2), e -> true).get(0);
        // The renderer context maps only Randolph's layer to its body layer factory.
        var context = new EntityRendererProvider.Context(Map.of(RandolphModel.LAYER_LOCATION, RandolphModel::createBodyLayer));
        var renderer = new RandolphNpcRenderer(context);
        var texture = renderer.getTextureLocation(judge);
        assertEquals(CompanionBonds.id("textures/entity/randolph.png"), texture);
        assertNotNull(RandolphTest.class.getResource("/assets/companion_bonds/" + texture.getPath()));
        NPCEntity other = new NPCEntity(Minecraft.getInstance().level);
        // An ordinary NPC must get the same texture from his renderer as from Cobblemon's NPC
        // renderer.
        assertEquals(new NPCRenderer(context).getTextureLocation(other), renderer.getTextureLocation(other));
    }

    @Test
    void whenHisChunkUnloadsHeStillLeavesOnceItLoadsAgain() {
        CompanionBonds.CONFIG.randolph.despawnTicks = 1200;
        run("op 2", "/contest admin randolph");
        var level = host.player().serverLevel();
        List<NPCEntity> judges = level.getEntitiesOfClass(NPCEntity.class, host.player().getBoundingBox().inflate(2), e -> true);
        // Earlier methods also spawned him beside the player, so more than one judge can be in
        // range; the last one in the list is used.
        NPCEntity judge = judges.get(judges.size() - 1);
        level.removeEntity(judge);
        run("tick 40");
        level.addFreshEntity(judge);
        run("tick 1200");
        assertTrue(judge.isRemoved());
    }
}
