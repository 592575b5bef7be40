/*
 * Gives each player one contest journal on first join, tracked by a flag in the player's saved
 * bond state. The flag is set and the data saved right away, so later joins skip the gift, and a
 * full inventory makes the journal drop at the player's feet instead of being lost.
 */
package com.example.companionbonds.system;

import com.example.companionbonds.CompanionBonds;
import com.example.companionbonds.data.PlayerBondState;
import com.example.companionbonds.item.CompanionItems;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class StarterJournalSystem {
    private StarterJournalSystem() {}

    public static void giveFirstJoinJournal(ServerPlayer player) {
        if (player == null || CompanionBonds.DATA == null) return;
        PlayerBondState state = CompanionBonds.DATA.player(player.getUUID());
        // Returns early without bond data so the flag is never set while it cannot be stored.
        if (state.starterJournalGiven) return;

        state.starterJournalGiven = true;
        ItemStack journal = new ItemStack(CompanionItems.CONTEST_JOURNAL.get());
        if (!player.getInventory().add(journal)) {
            player.drop(journal, false);
        }
        player.displayClientMessage(Component.translatable("message.companion_bonds.starter_journal"), false);
        if (player.server != null) CompanionBonds.DATA.save(player.server);
    }
}
