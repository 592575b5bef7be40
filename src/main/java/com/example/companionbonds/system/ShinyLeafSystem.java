package com.example.companionbonds.system;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.example.companionbonds.CompanionBonds;
import com.example.companionbonds.data.PokemonBondState;
import com.example.companionbonds.item.CompanionItems;
import com.example.companionbonds.util.Particles;
import com.example.companionbonds.util.PokemonUtil;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Shiny Leaves: a partner finds them while walking, Shift+right-click takes a found leaf,
 * and a Shiny Leaf used on a partner fills its leaves A–E; all five make the Leaf Crown.
 */
public final class ShinyLeafSystem {
    private static final String LETTERS = "ABCDE";
    private static final int ALL_LEAVES = 31;

    private ShinyLeafSystem() {}

    /** Called by the ticker with the distance the partner walked with its owner this tick. */
    public static void onPartnerWalked(ServerPlayer player, PokemonEntity partner, PokemonBondState state, double moved, long gameTime) {
        if (player == null || partner == null || state == null || moved <= 0 || CompanionBonds.CONFIG == null) return;
        var cfg = CompanionBonds.CONFIG.shinyLeaves;
        state.shinyLeafDistanceAccumulator += moved;
        // The partner holds a found leaf until it is checked.
        if (hasFoundLeaf(state)) return;
        if (state.shinyLeafDistanceAccumulator < cfg.blocksPerRoll) return;
        if (gameTime - state.lastShinyLeafRollTick < cfg.rollCooldownTicks) return;
        state.shinyLeafDistanceAccumulator = 0;
        state.lastShinyLeafRollTick = gameTime;
        double chance = cfg.chancePerRoll + state.shinyLeafMoodBoost * cfg.chancePerMoodPoint;
        if (partner.getRandom().nextDouble() >= chance) return;

        state.shinyLeafMoodBoost = 0;
        BlockPos pos = partner.blockPosition();
        state.lastShinyLeafLocation = pos.getX() + " " + pos.getY() + " " + pos.getZ();
        Particles.sparkles(partner, 8);
        if (!CompanionMessages.shouldShow(partner.getPokemon())) return;
        String name = PokemonUtil.displayName(partner.getPokemon());
        PokemonUtil.send(player, CompanionBonds.CONFIG.visuals.showMessagesInActionBar,
                Component.translatable("message.companion_bonds.shiny_leaf_found", name).withStyle(ChatFormatting.GREEN, ChatFormatting.ITALIC));
        if (!state.shinyLeafIntroSeen) {
            state.shinyLeafIntroSeen = true;
            PokemonUtil.send(player, false,
                    Component.translatable("message.companion_bonds.shiny_leaf_intro", name).withStyle(ChatFormatting.GRAY));
        }
    }

    /** Shift+right-click with an empty hand: hands a found leaf over. False for a Pokémon that isn't the player's. */
    public static boolean checkForLeaf(ServerPlayer player, PokemonEntity mon, boolean manual) {
        if (player == null || mon == null || CompanionBonds.DATA == null || !PokemonUtil.isOwnedBy(mon, player)) return false;
        PokemonBondState state = CompanionBonds.DATA.pokemon(mon.getPokemon().getUuid());
        long now = player.level().getGameTime();
        if (manual && state.lastShinyLeafManualCheckTick > 0
                && now - state.lastShinyLeafManualCheckTick < CompanionBonds.CONFIG.shinyLeaves.checkCooldownTicks) return true;
        state.lastShinyLeafManualCheckTick = now;
        String name = PokemonUtil.displayName(mon.getPokemon());
        if (!hasFoundLeaf(state)) {
            if (manual) {
                PokemonUtil.send(player, true, Component.translatable("message.companion_bonds.shiny_leaf_none", name).withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
            }
            return true;
        }
        if (!player.getInventory().add(CompanionItems.shinyLeafStack(1))) {
            // Inventory full: the partner keeps holding the leaf.
            PokemonUtil.send(player, true, Component.translatable("message.companion_bonds.shiny_leaf_no_space", name).withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
            return true;
        }
        state.lastShinyLeafLocation = "";
        PokemonUtil.send(player, true, Component.translatable("message.companion_bonds.shiny_leaf_received", name).withStyle(ChatFormatting.GREEN));
        Particles.hearts(mon, 2);
        return true;
    }

    /** A Shiny Leaf used on the player's own partner fills its next empty leaf; the fifth earns the Leaf Crown. */
    public static boolean applyLeaf(ServerPlayer player, PokemonEntity mon, ItemStack stack) {
        if (player == null || mon == null || stack == null || stack.isEmpty() || CompanionBonds.DATA == null) return false;
        if (!PokemonUtil.isOwnedBy(mon, player)) return false;
        PokemonBondState state = CompanionBonds.DATA.pokemon(mon.getPokemon().getUuid());
        String name = PokemonUtil.displayName(mon.getPokemon());
        state.lastKnownName = name;
        if (state.shinyCrownEarned) {
            PokemonUtil.send(player, true, Component.translatable("message.companion_bonds.shiny_crown_already", name).withStyle(ChatFormatting.GOLD));
            return true;
        }
        int leaf = nextEmptyLeaf(state);
        state.shinyLeafMask |= 1 << leaf;
        state.shinyLeavesFound = Integer.bitCount(state.shinyLeafMask);
        stack.shrink(1);
        Particles.sparkles(mon, 10);
        PokemonUtil.send(player, true, Component.translatable("message.companion_bonds.shiny_leaf_applied",
                name, String.valueOf(LETTERS.charAt(leaf)), state.shinyLeavesFound).withStyle(ChatFormatting.GREEN));
        if (state.shinyLeafMask != ALL_LEAVES) return true;

        state.shinyCrownEarned = true;
        state.shinyLeafCertificateAwarded = true;
        state.shinyLeafTrainerCardStar = true;
        ItemStack crown = CompanionItems.shinyCrownStack();
        if (!player.getInventory().add(crown)) player.drop(crown, false);
        Particles.sparkles(mon, 24);
        PokemonUtil.send(player, false, Component.translatable("message.companion_bonds.shiny_crown_earned", name).withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        MemorySystem.addMemory(state, name + " earned the Leaf Crown.");
        return true;
    }

    /** Index 0–4 of the first leaf A–E still empty (4 when all are filled). */
    public static int nextEmptyLeaf(PokemonBondState state) {
        for (int i = 0; i < 5; i++) {
            if ((state.shinyLeafMask & (1 << i)) == 0) return i;
        }
        return 4;
    }

    /** One line for the screens: a leaf waiting to be taken or the next leaf to find (none once crowned). */
    public static String leafHint(PokemonBondState state) {
        if (state == null) return "";
        if (state.shinyCrownEarned) return "";
        String leaf = "Leaf " + LETTERS.charAt(nextEmptyLeaf(state));
        if (hasFoundLeaf(state)) return leaf + " at " + state.lastShinyLeafLocation;
        return leaf + ": go walking";
    }

    /** A found leaf is waiting while its place is recorded. */
    private static boolean hasFoundLeaf(PokemonBondState state) {
        return state.lastShinyLeafLocation != null && !state.lastShinyLeafLocation.isBlank();
    }
}
