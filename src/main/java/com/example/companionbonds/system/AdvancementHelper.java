/*
 * Grants the mod's advancements from server code by awarding their criteria directly, without
 * waiting for the criteria's own triggers.
 */
package com.example.companionbonds.system;

import com.example.companionbonds.CompanionBonds;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.server.level.ServerPlayer;

/**
 * Awards the mod's advancements (data/companion_bonds/advancement/*.json).
 */
public final class AdvancementHelper {
    private AdvancementHelper() {}

    /** Awards companion_bonds:&lt;id&gt; once by completing all of its remaining criteria. */
    public static void grant(ServerPlayer player, String id) {
        // A null player, server or id, or a blank id, returns without effect.
        if (player == null || player.server == null || id == null || id.isBlank()) return;
        AdvancementHolder holder = player.server.getAdvancements().get(CompanionBonds.id(id));
        // An id with no loaded advancement is logged as a warning and skipped instead of throwing.
        if (holder == null) {
            CompanionBonds.LOGGER.warn("Unknown Perfect Partners advancement {}", CompanionBonds.id(id));
            return;
        }
        AdvancementProgress progress = player.getAdvancements().getOrStartProgress(holder);
        // A finished advancement returns early, before any criterion is touched.
        if (progress.isDone()) return;
        for (String criterion : progress.getRemainingCriteria()) {
            player.getAdvancements().award(holder, criterion);
        }
    }
}
