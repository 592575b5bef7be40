/*
 * Stores and changes five contest stats held on the PokemonBondState that CompanionBonds.DATA
 * returns for a Pokemon's UUID, and keeps each one between 0 and ContestStat.MAX_VALUE. Gameplay
 * gains enter through tryAdd, which applies the Friendship Bracelet boost and then calls
 * addInternal. addInternal syncs progress ribbons, announces crossing 64, 128 or 192, and passes
 * any gain that reaches the cap to recordMaxMilestones. recordMaxMilestones awards the stat
 * ribbon, fixes the permanent mark and title from the first stat to max, and grants the master
 * ribbon once all stats are capped. Admin methods write values directly and resync native ribbons,
 * while the remaining methods only read state to build totals, bars and title text.
 */
package com.example.companionbonds.contest;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.example.companionbonds.CompanionBonds;
import com.example.companionbonds.data.PokemonBondState;
import com.example.companionbonds.system.AdvancementHelper;
import com.example.companionbonds.system.CompanionMessages;
import com.example.companionbonds.system.FriendshipBraceletLogic;
import com.example.companionbonds.util.Particles;
import com.example.companionbonds.util.PokemonUtil;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Centralizes Contest Stat mutation, limits, maxing checks, and ribbon milestones. */
public final class ContestStatManager {
    /**
     * Maps each stat to the mark name and title suffix it grants at the cap; filled once in the
     * static block and only read afterwards.
     */
    private static final Map<ContestStat, ContestTitle> SINGLE_TITLES = new EnumMap<>(ContestStat.class);

    /** Progress thresholds announced before a stat reaches the 255 cap. */
    public static final int MILESTONE_FIRST = 64;
    public static final int MILESTONE_SECOND = 128;
    public static final int MILESTONE_THIRD = 192;

    static {
        SINGLE_TITLES.put(ContestStat.COOL, new ContestTitle("Cool Contest Ribbon", "the Fearless"));
        SINGLE_TITLES.put(ContestStat.BEAUTY, new ContestTitle("Beauty Contest Ribbon", "the Radiant"));
        SINGLE_TITLES.put(ContestStat.CUTE, new ContestTitle("Cute Contest Ribbon", "the Beloved"));
        SINGLE_TITLES.put(ContestStat.SMART, new ContestTitle("Smart Contest Ribbon", "the Wise"));
        SINGLE_TITLES.put(ContestStat.TOUGH, new ContestTitle("Tough Contest Ribbon", "the Resolute"));
    }

    private ContestStatManager() {}

    /** Returns the permanent mark/title pair for the given Contest Stat ribbon target. */
    public static ContestTitle titleForStat(ContestStat stat) {
        // Every stat is put in the map, because the switch in get has to cover all ContestStat
        // constants, so this lookup finds an entry for any non-null stat.
        return SINGLE_TITLES.get(stat);
    }

    /** Reads the stored value, defaulting to zero when no state exists yet. */
    public static int get(PokemonBondState state, ContestStat stat) {
        // Zero is also returned for a null stat, so display helpers such as valueText and
        // progressBar can run without a state and show 0.
        if (state == null || stat == null) return 0;
        return switch (stat) {
            case COOL -> state.contestCool;
            case BEAUTY -> state.contestBeauty;
            case CUTE -> state.contestCute;
            case SMART -> state.contestSmart;
            case TOUGH -> state.contestTough;
        };
    }

    /** Writes one stat value without applying gain-rate limits or ribbon side effects. */
    public static void setRaw(PokemonBondState state, ContestStat stat, int value) {
        if (state == null || stat == null) return;
        // Clamping here means every write path, including adminAdd with a negative amount, stays
        // within 0..MAX_VALUE. For example, a stat at 10 adjusted by -50 is stored as 0.
        int v = clamp(value);
        switch (stat) {
            case COOL -> state.contestCool = v;
            case BEAUTY -> state.contestBeauty = v;
            case CUTE -> state.contestCute = v;
            case SMART -> state.contestSmart = v;
            case TOUGH -> state.contestTough = v;
        }
    }

    /**
     * Applies contest gain through Friendship Bracelet boosts and clamps it to cap.
     *
     * @return the actually applied delta.
     */
    public static int tryAdd(Pokemon pokemon, ContestStat stat, int amount, ContestGainReason reason) {
        // Non-positive amounts are refused, so this path can only raise a stat. It returns 0
        // without touching state.
        if (pokemon == null || stat == null || amount <= 0 || CompanionBonds.DATA == null) return 0;
        if (!CompanionBonds.CONFIG.contest.enableContestStats) return 0;
        // The boost is applied before capping, so the applied delta returned can be smaller than
        // the boosted amount once addInternal clamps it.
        int boosted = FriendshipBraceletLogic.boostContestGain(pokemon, amount);
        return addInternal(pokemon, stat, boosted, reason, true);
    }

    /** Admin-only exact value setter that still grants any newly-earned ribbons. */
    public static int adminSet(Pokemon pokemon, ContestStat stat, int value) {
        if (pokemon == null || stat == null || CompanionBonds.DATA == null) return 0;
        PokemonBondState state = CompanionBonds.DATA.pokemon(pokemon.getUuid());
        // No enableContestStats check and no bracelet boost apply here, unlike tryAdd. Milestone
        // chat for 64/128/192 is also not sent.
        int before = get(state, stat);
        setRaw(state, stat, value);
        int after = get(state, stat);
        // This is called even when the value is lowered. It does nothing unless before is below
        // the cap and after is at or above it.
        recordMaxMilestones(pokemon, state, stat, before, after);
        // Native ribbons are resynced after every admin write, so the Pokemon's displayed ribbons
        // match the new value.
        ContestRibbonBridge.syncNativeRibbons(pokemon, state);
        return after;
    }

    /** Admin-only relative adjustment. */
    public static int adminAdd(Pokemon pokemon, ContestStat stat, int amount) {
        if (pokemon == null || stat == null || CompanionBonds.DATA == null) return 0;
        PokemonBondState state = CompanionBonds.DATA.pokemon(pokemon.getUuid());
        int before = get(state, stat);
        setRaw(state, stat, before + amount);
        int after = get(state, stat);
        // Guarded by an increase because only a rising value can newly reach the cap. A negative
        // amount just clamps down and resyncs.
        if (after > before) recordMaxMilestones(pokemon, state, stat, before, after);
        ContestRibbonBridge.syncNativeRibbons(pokemon, state);
        return after;
    }

    /** Clears one Contest Stat. Earned permanent ribbons intentionally remain unless clearAll is used. */
    public static void adminClear(Pokemon pokemon, ContestStat stat) {
        if (pokemon == null || stat == null || CompanionBonds.DATA == null) return;
        PokemonBondState state = CompanionBonds.DATA.pokemon(pokemon.getUuid());
        // Native ribbons are not resynced here, unlike adminSet and adminAdd.
        setRaw(state, stat, 0);
    }

    /** Full admin clear including custom marks, master ribbon and bracelet role. */
    public static void adminClearAll(Pokemon pokemon) {
        if (pokemon == null || CompanionBonds.DATA == null) return;
        PokemonBondState state = CompanionBonds.DATA.pokemon(pokemon.getUuid());
        // Native ribbons are cleared first, while the state still holds the stats and
        // earned-ribbon data being wiped below.
        ContestRibbonBridge.clearNativeRibbons(pokemon, state);
        for (ContestStat stat : ContestStat.values()) setRaw(state, stat, 0);
        state.contestFirstMaxed = null;
        state.contestPermanentMark = null;
        state.contestPermanentTitle = null;
        state.activeContestRibbonId = null;
        state.battleBraceletStat = null;
        state.lastActivatedBraceletStat = null;
        state.companionMasterRibbon = false;
        // The effect selection goes back to "auto" rather than null.
        state.selectedContestEffect = "auto";
        if (state.contestEarnedRibbons != null) state.contestEarnedRibbons.clear();
    }

    /** Recomputes title and master ribbon state for an existing Pokemon. */
    public static void refreshRibbons(Pokemon pokemon) {
        if (pokemon == null || CompanionBonds.DATA == null) return;
        // Unlike recordMaxMilestones, this pass sends no chat and grants no advancements, so it
        // can be rerun on existing Pokemon without repeating announcements.
        PokemonBondState state = CompanionBonds.DATA.pokemon(pokemon.getUuid());
        for (ContestStat stat : ContestStat.values()) {
            if (isMaxed(state, stat)) {
                ContestTitle title = SINGLE_TITLES.get(stat);
                ContestRibbonBridge.awardStatRibbon(pokemon, state, stat, title);
                // When no first-max is recorded, the first capped stat in ContestStat.values()
                // order becomes the permanent title, which need not be the stat that actually
                // capped first.
                if (state.contestFirstMaxed == null || state.contestFirstMaxed.isBlank()) {
                    state.contestFirstMaxed = stat.id;
                    if (title != null) {
                        state.contestPermanentMark = title.markName();
                        state.contestPermanentTitle = title.titleSuffix();
                    }
                }
            }
        }
        // The master ribbon is re-awarded on every refresh while all stats are capped, even if the
        // flag was already true.
        if (allMaxed(state)) {
            state.companionMasterRibbon = true;
            ContestRibbonBridge.awardMasterRibbon(pokemon, state);
        }
        ContestRibbonBridge.repairUnsafeNativeMarks(pokemon);
    }

    /** Shared add path. Returns clamped delta. */
    private static int addInternal(Pokemon pokemon, ContestStat stat, int amount,
                                   ContestGainReason reason, boolean announceMilestones) {
        // Callers have already checked that pokemon and DATA are non-null.
        PokemonBondState state = CompanionBonds.DATA.pokemon(pokemon.getUuid());
        int before = get(state, stat);
        // Returning early at the cap skips the ribbon sync and milestone checks entirely for gains
        // that cannot change anything.
        if (before >= ContestStat.MAX_VALUE && amount > 0) return 0;
        setRaw(state, stat, before + amount);
        int after = get(state, stat);
        int changed = after - before;
        // Side effects run only on a real increase. For example, 250 + 10 with a cap of 255 stores
        // 255 and reports 5.
        if (changed > 0) {
            ContestRibbonBridge.syncProgressRibbons(pokemon, state);
            if (announceMilestones && CompanionBonds.CONFIG.contest.showContestMilestoneMessages) {
                announceProgressMilestone(pokemon, stat, before, after);
            }
            recordMaxMilestones(pokemon, state, stat, before, after);
        }
        return Math.max(0, changed);
    }

    /** True only at the hard cap for that stat. */
    public static boolean isMaxed(PokemonBondState state, ContestStat stat) {
        return get(state, stat) >= ContestStat.MAX_VALUE;
    }

    /** True when all five caps are reached. */
    public static boolean allMaxed(PokemonBondState state) {
        // Returns false at the first stat below the cap.
        for (ContestStat stat : ContestStat.values()) if (!isMaxed(state, stat)) return false;
        return true;
    }

    /** Counts stats that have reached the cap. */
    public static int maxedCount(PokemonBondState state) {
        int count = 0;
        for (ContestStat stat : ContestStat.values()) if (isMaxed(state, stat)) count++;
        return count;
    }

    /** Sums all five stats. */
    public static int total(PokemonBondState state) {
        int total = 0;
        for (ContestStat stat : ContestStat.values()) total += get(state, stat);
        return total;
    }

    /** Finds the most lagging stat, defaulting to COOL. */
    public static ContestStat lowestStat(PokemonBondState state) {
        // A strict < keeps the earliest stat in ContestStat.values() order on ties. With all stats
        // at 0, the first constant is returned.
        ContestStat best = ContestStat.COOL;
        int lowest = Integer.MAX_VALUE;
        for (ContestStat stat : ContestStat.values()) {
            int value = get(state, stat);
            if (value < lowest) {
                lowest = value;
                best = stat;
            }
        }
        return best;
    }

    /** Converts summed walking distance into Tough; fractional distance carries over safely. */
    public static void addWalkingProgress(Pokemon pokemon, PokemonBondState state, double moved) {
        if (pokemon == null || state == null || moved <= 0) return;
        // Leftover distance stays in the accumulator between calls. If toughWalkingBlocksPerPoint
        // were 50 and the accumulator held 30, moving 75 makes 105, the loop grants two points and
        // 5 remains.
        state.contestToughWalkAccumulator += moved;
        while (state.contestToughWalkAccumulator >= CompanionBonds.CONFIG.contest.toughWalkingBlocksPerPoint) {
            state.contestToughWalkAccumulator -= CompanionBonds.CONFIG.contest.toughWalkingBlocksPerPoint;
            // Each point goes through tryAdd, so the bracelet boost, the cap and the
            // enableContestStats switch apply per point. Distance is consumed even when tryAdd
            // adds nothing.
            tryAdd(pokemon, ContestStat.TOUGH, 1, ContestGainReason.LONG_DISTANCE_TRAVEL);
        }
    }

    /** Sends a progress-only message when a gain crosses 64/128/192; 255 belongs to Title Ribbon flow. */
    private static void announceProgressMilestone(Pokemon pokemon, ContestStat stat, int before, int after) {
        int crossed = crossedMilestone(before, after);
        // Nothing is sent without an online owner player, or when the gain crossed no progress
        // milestone.
        if (crossed <= 0 || pokemon.getOwnerPlayer() == null) return;
        ServerPlayer player = pokemon.getOwnerPlayer();
        if (!CompanionMessages.shouldShow(pokemon)) return;
        PokemonUtil.send(player, true, Component.translatable(
                "message.companion_bonds.contest_progress",
                PokemonUtil.displayName(pokemon), stat.displayName, crossed)
                .withStyle(stat.color, ChatFormatting.ITALIC));
    }

    private static int crossedMilestone(int before, int after) {
        // Checks run lowest first and return on the first hit, so one big gain reports only one
        // milestone. Going from 50 to 200 returns 64, not 192.
        if (before < MILESTONE_FIRST && after >= MILESTONE_FIRST) return MILESTONE_FIRST;
        if (before < MILESTONE_SECOND && after >= MILESTONE_SECOND) return MILESTONE_SECOND;
        if (before < MILESTONE_THIRD && after >= MILESTONE_THIRD) return MILESTONE_THIRD;
        return 0;
    }

    /** Awards ribbon, first-max, title and master milestones when a stat reaches the cap. */
    private static void recordMaxMilestones(Pokemon pokemon, PokemonBondState state, ContestStat stat,
                                            int before, int after) {
        // Acts only on the transition into the cap. A stat that was already capped, or one still
        // below it, triggers nothing.
        if (state == null || before >= ContestStat.MAX_VALUE || after < ContestStat.MAX_VALUE) return;
        ContestTitle title = SINGLE_TITLES.get(stat);
        ContestRibbonBridge.awardStatRibbon(pokemon, state, stat, title);
        // The permanent mark and title are set only by the first stat to cap, and the
        // contest_first_max advancement is granted only in that case. Later stats still get their
        // own ribbon and announcement.
        if (state.contestFirstMaxed == null || state.contestFirstMaxed.isBlank()) {
            state.contestFirstMaxed = stat.id;
            if (title != null) {
                state.contestPermanentMark = title.markName();
                state.contestPermanentTitle = title.titleSuffix();
            }
            grantOwnerAdvancement(pokemon, "contest_first_max");
        }
        // Progress ribbons are synced after the stat ribbon and first-max fields are updated, so
        // the sync sees the new milestone state.
        ContestRibbonBridge.syncProgressRibbons(pokemon, state);
        if (title != null) announceTitle(pokemon, title, stat);
        // The companionMasterRibbon flag makes the master award, announcement and advancement
        // happen only once per Pokemon until adminClearAll resets it.
        if (!state.companionMasterRibbon && allMaxed(state)) {
            state.companionMasterRibbon = true;
            ContestRibbonBridge.awardMasterRibbon(pokemon, state);
            LivingAnnouncer.companionMaster(pokemon);
            grantOwnerAdvancement(pokemon, "companion_master");
        }
    }

    private static void grantOwnerAdvancement(Pokemon pokemon, String id) {
        // The advancement is skipped when there is no owner or the owner is not a ServerPlayer.
        if (pokemon != null && pokemon.getOwnerPlayer() instanceof ServerPlayer player) {
            AdvancementHelper.grant(player, id);
        }
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(ContestStat.MAX_VALUE, value));
    }

    /** Summary display: prefers Cobblemon's own title, then the first-max title suffix, then a partner line. */
    public static String titleLine(Pokemon pokemon, PokemonBondState state, String ownerName) {
        String name = PokemonUtil.displayName(pokemon);
        if (pokemon != null) {
            try {
                // Cobblemon's titled name is used only when it differs from the plain display
                // name. Any exception from it is swallowed and the fallbacks below are used.
                String titled = pokemon.getDisplayName(true).getString();
                if (titled != null && !titled.isBlank() && !titled.equals(name)) return titled;
            } catch (Throwable ignored) {
            }
        }
        if (state != null && state.contestPermanentTitle != null && !state.contestPermanentTitle.isBlank()) {
            // For example, a first-max of Smart gives the plain name followed by " the Wise".
            return name + " " + state.contestPermanentTitle;
        }
        return name + " — " + ownerName + "'s Partner";
    }

    public static ContestTitle titleForState(PokemonBondState state) {
        // Returns a title only when both mark and suffix are stored, so a half-filled state shows
        // no permanent ribbon.
        if (state == null || state.contestPermanentMark == null || state.contestPermanentTitle == null) return null;
        return new ContestTitle(state.contestPermanentMark, state.contestPermanentTitle);
    }

    public static String valueText(PokemonBondState state, ContestStat stat) {
        int value = get(state, stat);
        // A capped stat shows a star instead of its number.
        return value >= ContestStat.MAX_VALUE ? "★" : Integer.toString(value);
    }

    public static String numericValueText(PokemonBondState state, ContestStat stat) {
        return get(state, stat) + "/" + ContestStat.MAX_VALUE;
    }

    /** Scaled text bar of the given width. */
    public static String progressBar(PokemonBondState state, ContestStat stat, int width) {
        int value = get(state, stat);
        // The filled count is rounded to the nearest cell. A value at half the cap with width 10
        // fills 5 cells, and 0 fills none.
        int filled = Math.round(value / (float) ContestStat.MAX_VALUE * width);
        StringBuilder builder = new StringBuilder(width + 2);
        builder.append("[");
        for (int i = 0; i < width; i++) builder.append(i < filled ? "■" : "□");
        builder.append("]");
        return builder.toString();
    }

    public static Component fullStatLine(PokemonBondState state, ContestStat stat) {
        return Component.literal(stat.symbol + " " + stat.displayName + ": "
                + valueText(state, stat) + " " + progressBar(state, stat, 10))
                .withStyle(stat.color);
    }

    /** Sends the permanent-title moment with the Contest Stat's color and italic flavor text. */
    private static void announceTitle(Pokemon pokemon, ContestTitle title, ContestStat stat) {
        if (pokemon == null || title == null) return;
        // The title chat respects the owner's message setting through
        // CompanionMessages.shouldShow.
        if (pokemon.getOwnerPlayer() instanceof ServerPlayer player
                && CompanionMessages.shouldShow(pokemon)) {
            PokemonUtil.send(player, true, Component.translatable(
                    "message.companion_bonds.contest_ribbon",
                    PokemonUtil.displayName(pokemon), title.markName())
                    .withStyle(stat.color, ChatFormatting.ITALIC));
        }
    }

    /** Announces the Companion Master moment to the owner. */
    private static final class LivingAnnouncer {
        private static void companionMaster(Pokemon pokemon) {
            if (pokemon == null) return;
            if (pokemon.getOwnerPlayer() instanceof ServerPlayer player
                    && CompanionMessages.shouldShow(pokemon)) {
                PokemonUtil.send(player, true, Component.translatable(
                        "message.companion_bonds.companion_master", PokemonUtil.displayName(pokemon))
                        .withStyle(ChatFormatting.GOLD, ChatFormatting.ITALIC));
            }
            // Sparkles around the Pokemon only when it is out in the world.
            PokemonEntity entity = pokemon.getEntity();
            // The sparkles play even when the owner's messages are muted, since only the chat line
            // is gated.
            if (entity != null) Particles.sparkles(entity, 18);
        }
    }
}
