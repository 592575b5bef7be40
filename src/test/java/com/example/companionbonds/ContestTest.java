/*
 * Tests the contest tracker and contest commands in one shared world. The methods run in name
 * order, a to e, and later tests rely on the Pokémon and stats that earlier ones leave behind:
 * riolu in slot 2 and pichu in slot 3. The helpers read the live party Pokémon and its bond record
 * by slot.
 */
package com.example.companionbonds;

import static org.junit.jupiter.api.Assertions.*;

import com.cobblemon.mod.common.pokemon.Pokemon;
import com.example.companionbonds.contest.ContestRibbonBridge;
import com.example.companionbonds.contest.ContestStat;
import com.example.companionbonds.data.PokemonBondState;
import com.example.companionbonds.network.SelectContestEffectPayload;
import com.example.companionbonds.util.PokemonUtil;

import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Name order matters: each test builds on the party and state left by the one before.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class ContestTest extends HostTest {
    static Pokemon mon(int slot) {
        return PokemonUtil.partyPokemon(host.player(), slot).get();
    }

    static PokemonBondState state(int slot) {
        return CompanionBonds.DATA.pokemon(mon(slot).getUuid());
    }

    @Test
    void a_trackerOpensByCommandAndKeyAndButtonsChangeNextOpen() {
        String out = run("pokemon eevee normal friendship=100", "send 1", "/contest", "screen c.png");
        assertTrue(out.contains("[screen] opened: ContestStatsScreen"));
        assertTrue(out.contains("✦ Auto") && out.contains("Msgs On") && out.contains("Pet On") && out.contains("Bond"));
        // The clicks hit the tracker's aura and toggle buttons, and key k works with them. The
        // reopened screen must then show the changed aura, muted messages and petting off.
        out = run("click 325 27", "key k", "click 216 155", "click 240 155", "click 292 155", "/contest", "screen c.png");
        assertTrue(out.contains("[client command] /contest"));
        assertTrue(out.contains("○ None") && out.contains("Msgs Off") && out.contains("Pet Off"));
    }

    @Test
    void b_gainsCrossMilestonesAndMaxGivesTitle() {
        // With 64 Cool per win, four wins cross 64, 128 and 192. The fourth would reach 256, but
        // the stat is stored as 255, the maximum that earns the title.
        CompanionBonds.CONFIG.contest.coolBattleWinGain = 64;
        String out = run("pokemon riolu fighting", "battle 2 win", "battle 2 win", "battle 2 win", "battle 2 win");
        assertTrue(out.contains("Cool reached 64") && out.contains("Cool reached 128") && out.contains("Cool reached 192"));
        assertTrue(out.contains("riolu earned the"));
        assertEquals(255, state(2).contestCool);
        assertTrue(run("/contest party").contains("2. riolu the Cool"));
    }

    @Test
    void c_adminNeedsPermissionThenMaxesAndMaxallMakesMaster() {
        run("pokemon pichu electric");
        run("/contest admin max Dev 3 cute");
        // Before op the admin command changes nothing.
        assertEquals(0, state(3).contestCute);
        String out = run("op 2", "/contest admin max Dev 3 cute");
        assertTrue(out.contains("pichu earned the") && out.contains("Cute: ★"));
        assertTrue(run("/contest party").contains("pichu the Cute"));
        // Maxing a stat also adds the matching native Cobblemon mark to the Pokémon.
        assertTrue(mon(3).getMarks().contains(ContestRibbonBridge.nativeMark(ContestStat.CUTE)));
        assertTrue(run("/contest admin max Dev 3 charm").contains("Unknown Contest stat 'charm'"));
        assertTrue(run("/contest admin max Dev 5 cute").contains("no Pokémon in party slot 5"));
        assertTrue(run("/contest admin maxall Dev 3").contains("[advancement] companion_bonds:companion_master"));
        assertTrue(state(3).companionMasterRibbon);
    }

    @Test
    void d_partyShoutAndAuraAfterMaxall() {
        assertTrue(run("/contest party").contains("3. pichu"));
        // The second shout straight after the first is refused with a 30-second wait.
        String out = run("tick 1", "/contest shout 3", "/contest shout 3");
        assertTrue(out.contains("Dev shows off pichu") && out.contains("shout again in 30 seconds"));
        assertTrue(run("/contest aura 3 master").contains("Contest Master Aura chosen for pichu"));
        assertEquals("master", state(3).selectedContestEffect);
    }

    @Test
    void e_lockedAuraRefusedByCommandAndPayload() {
        // Riolu from test b has only Cool maxed, so master is refused and the unlocked list is
        // printed.
        assertTrue(run("/contest aura 2 master").contains("isn't unlocked. Unlocked: auto, none, ✦ cool"));
        // A payload sent straight to the server is refused like the command, so the aura stays
        // auto.
        PacketDistributor.sendToServer(new SelectContestEffectPayload(2, "cute"));
        assertEquals("auto", state(2).selectedContestEffect);
        assertTrue(run("/contest 6").contains("no Pokémon in party slot 6"));
    }
}
