/*
 * Tests Shiny Leaves and the screens that show them, in one shared world. The methods run in name
 * order: eevee finds a leaf in a and earns the crown in b, and pidgey, added in c, is reused in d.
 * ShinyLeafSystem is also called directly to check that a Pokémon the player doesn't own is
 * refused.
 */
package com.example.companionbonds;

import static org.junit.jupiter.api.Assertions.*;

import com.cobblemon.mod.common.api.types.ElementalTypes;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.PartyPokemon;
import com.example.companionbonds.data.PokemonBondState;
import com.example.companionbonds.item.CompanionItems;
import com.example.companionbonds.system.ShinyLeafSystem;
import com.example.companionbonds.util.PokemonUtil;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.MethodName.class)
class LeafCardTest extends HostTest {
    static PokemonBondState state(int slot) {
        return CompanionBonds.DATA.pokemon(PokemonUtil.partyPokemon(host.player(), slot).get().getUuid());
    }

    @Test
    void a_walkFindsLeafAndSneakClickHandsItOver() {
        // A chance of 1 means the roll always succeeds, because nextDouble is always below 1.0.
        CompanionBonds.CONFIG.shinyLeaves.chancePerRoll = 1;
        String out = run("pokemon eevee normal friendship=100", "send 1", "walk 210");
        assertTrue(out.contains("eevee found something glittering") && out.contains("Shift + right-click"));
        // The leaf is handed over only when the player sneaks with an empty hand.
        out = run("hold air", "use 1 sneak", "inv");
        assertTrue(out.contains("eevee hands you a Shiny Leaf!") && out.contains("companion_bonds:shiny_leaf"));
        // Handing the leaf over cleared its recorded place, so after the tick gap the check finds
        // no leaf.
        assertTrue(run("tick 20", "use 1 sneak").contains("eevee hasn't found a Shiny Leaf yet"));
    }

    @Test
    void b_fiveLeavesEarnCrownThenCertificateOpens() {
        assertTrue(run("/leafcertificate 1").contains("no Leaf Crown certificate yet: 5 more"));
        // Five leaves fill A to E; the fifth sets the mask to 31, and that grants the crown item.
        String out = run("hold companion_bonds:shiny_leaf 5", "use 1", "use 1", "use 1", "use 1", "use 1", "inv");
        assertTrue(out.contains("Leaf A (1 of 5)") && out.contains("Leaf E (5 of 5)") && out.contains("earned the Leaf Crown"));
        assertTrue(out.contains("companion_bonds:shiny_crown"));
        out = run("/leafcertificate 1", "screen l.png");
        assertTrue(out.contains("opened: ShinyLeafCertificateScreen") && out.contains("Dev and eevee"));
        out = run("hold companion_bonds:shiny_leaf 1", "use 1", "inv");
        // After the crown, applyLeaf returns before shrinking the stack, so the extra leaf is
        // still held.
        assertTrue(out.contains("already wears the Leaf Crown") && out.contains("shiny_leaf \"Shiny Leaf\" x1"));
    }

    @Test
    void c_trainerCardShowsLeavesBackAndArrows() {
        String out = run("pokemon pidgey normal", "/trainercard", "click 130 188", "screen t.png");
        assertTrue(out.contains("opened: TrainerCardScreen") && out.contains("LEAF STATUS\n") && out.contains(" CROWN\n") && out.contains("FRONT"));
        assertTrue(run("click 157 188").contains("[client command] /trainercard 2"));
        assertTrue(run("/leafcertificate 2").contains("pidgey has no Leaf Crown certificate yet"));
        assertTrue(run("/trainercard 3").contains("no Pokémon in party slot 3"));
    }

    @Test
    void d_leafFillsFirstEmptyAndSkipsOthersPokemon() {
        // With A and C filled, nextEmptyLeaf returns index 1, which is B. The mask becomes 0b111,
        // and its bit count of 3 gives "3 of 5".
        state(2).shinyLeafMask = 0b101;
        run("send 2", "hold companion_bonds:shiny_leaf 2");
        assertTrue(run("use 2").contains("pidgey now wears Leaf B (3 of 5)"));
        assertEquals(0b111, state(2).shinyLeafMask);
        ServerPlayer dev = host.player();
        // A Pokémon sent out outside the player's party is not owned by them, so both calls return
        // false.
        PokemonEntity wild = new PartyPokemon("rattata", ElementalTypes.NORMAL, null, 20).sendOut(dev.serverLevel(), new Vec3(1, 64, 1));
        ItemStack leaf = CompanionItems.shinyLeafStack(1);
        assertFalse(ShinyLeafSystem.applyLeaf(dev, wild, leaf));
        assertFalse(ShinyLeafSystem.checkForLeaf(dev, wild, true));
        // The stack keeps its count because applyLeaf refuses before shrink.
        assertEquals(1, leaf.getCount());
    }
}
