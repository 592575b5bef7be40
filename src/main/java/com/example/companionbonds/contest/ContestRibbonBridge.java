package com.example.companionbonds.contest;

import com.cobblemon.mod.common.api.mark.Mark;
import com.cobblemon.mod.common.api.mark.Marks;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.example.companionbonds.CompanionBonds;
import com.example.companionbonds.data.PokemonBondState;
import com.example.companionbonds.util.PokemonUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Native Cobblemon championship-style marks used as the visible ribbon layer.
 *
 * Companion Bonds keeps its own record of earned ribbons in the saved bond
 * state. Cobblemon marks provide the visible Summary → Marks record.
 */
public final class ContestRibbonBridge {
    /**
     * Both maps hold exactly the five contest stats and keep insertion order. A stat missing from
     * a map gives a null id, which every caller treats as "nothing to award".
     */
    private static final Map<ContestStat, String> STATE_RIBBONS = new LinkedHashMap<ContestStat, String>();
    private static final Map<ContestStat, String> NATIVE_STAT_MARKS = new LinkedHashMap<ContestStat, String>();

    public static final String MASTER_RIBBON = "perfect_partners:master";
    /** Real Cobblemon “Super Star Twinkling” championship mark. */
    public static final String NATIVE_MASTER_MARK = "cobblemon:ribbon_contest_super_star_twinkling";
    /** “Best Friends” partner ribbon used for perfect Cobblemon friendship. */
    public static final String NATIVE_BEST_FRIENDS_MARK = "cobblemon:ribbon_best_friends";
    public static final String NATIVE_CONTEST_MEMORY_MARK = "cobblemon:ribbon_memory_contest";

    static {
        // Ribbon ids remembered in the saved bond state.
        STATE_RIBBONS.put(ContestStat.COOL, "perfect_partners:cool");
        STATE_RIBBONS.put(ContestStat.BEAUTY, "perfect_partners:beauty");
        STATE_RIBBONS.put(ContestStat.CUTE, "perfect_partners:cute");
        STATE_RIBBONS.put(ContestStat.SMART, "perfect_partners:smart");
        STATE_RIBBONS.put(ContestStat.TOUGH, "perfect_partners:tough");

        // Visible native Cobblemon marks / ribbons shown in the Pokémon summary UI.
        NATIVE_STAT_MARKS.put(ContestStat.COOL, "cobblemon:ribbon_contest_super_master_coolness");
        NATIVE_STAT_MARKS.put(ContestStat.BEAUTY, "cobblemon:ribbon_contest_super_master_beauty");
        NATIVE_STAT_MARKS.put(ContestStat.CUTE, "cobblemon:ribbon_contest_super_master_cuteness");
        NATIVE_STAT_MARKS.put(ContestStat.SMART, "cobblemon:ribbon_contest_super_master_cleverness");
        NATIVE_STAT_MARKS.put(ContestStat.TOUGH, "cobblemon:ribbon_contest_super_master_toughness");
    }

    private ContestRibbonBridge() {}

    /**
     * Returns null for a null stat. remember() ignores null, so a null stat records nothing.
     */
    public static String ribbonId(ContestStat stat) {
        return STATE_RIBBONS.get(stat);
    }

    public static String nativeMarkId(ContestStat stat) {
        return NATIVE_STAT_MARKS.get(stat);
    }

    /**
     * Returns null when the stat is null or the id does not resolve to a loaded Cobblemon mark.
     */
    public static Mark nativeMark(ContestStat stat) {
        return stat == null ? null : mark(nativeMarkId(stat));
    }

    public static Mark nativeMasterMark() { return mark(NATIVE_MASTER_MARK); }
    public static Mark nativeBestFriendsMark() { return mark(NATIVE_BEST_FRIENDS_MARK); }
    public static Mark nativeContestMemoryMark() { return mark(NATIVE_CONTEST_MEMORY_MARK); }

    /**
     * The pokemon may be null. The ribbon is still saved in state, and only the native mark is
     * skipped.
     */
    public static void awardStatRibbon(Pokemon pokemon, PokemonBondState state, ContestStat stat, ContestTitle title) {
        if (state == null || stat == null || title == null) return;

        // The ribbon is recorded in state before the native mark is tried, so it is kept even if
        // giving the mark fails.
        remember(state, ribbonId(stat));

        // The first stat ribbon earned becomes the permanent title.
        if (state.activeContestRibbonId == null || state.activeContestRibbonId.isBlank()) {
            // Later stat ribbons never overwrite these three fields while an id is already set.
            state.activeContestRibbonId = ribbonId(stat);
            state.contestPermanentMark = title.markName();
            state.contestPermanentTitle = title.titleSuffix();
        }

        // Makes the stat mark active only when the Pokémon has no active mark.
        giveNativeStatMark(pokemon, stat, true);
        repairUnsafeNativeMarks(pokemon);
    }

    /** Gives the partner/best-friends native mark for perfect friendship. */
    public static boolean awardBestFriendsRibbon(Pokemon pokemon, PokemonBondState state) {
        return awardBestFriendsRibbon(pokemon, state, false);
    }

    /** Gives the partner/best-friends native mark for perfect friendship. */
    public static boolean awardBestFriendsRibbon(Pokemon pokemon, PokemonBondState state, boolean makeActiveIfNew) {
        Mark mark = nativeBestFriendsMark();
        // The mark is only made active when requested and not awarded before.
        boolean given = pokemon != null && mark != null && giveNativeMark(pokemon, mark, makeActiveIfNew && state != null && !state.bestFriendsRibbonAwarded);
        // Unlike giveIf, the state is updated even when the native mark could not be given.
        if (state != null) {
            remember(state, "perfect_partners:best_friends");
            state.bestFriendsRibbonAwarded = true;
            // Drop the generic partner title so it does not stand in for a contest title.
            if ("Best Friends Ribbon".equals(state.contestPermanentMark) && "the Great Friend".equals(state.contestPermanentTitle)) {
                state.contestPermanentMark = null;
                state.contestPermanentTitle = null;
            }
        }
        repairUnsafeNativeMarks(pokemon);
        return given;
    }

    public static boolean awardPartnerMark(Pokemon pokemon, PokemonBondState state) {
        return awardBestFriendsRibbon(pokemon, state);
    }

    /** Awarded when a perfect contest theme and perfect friendship both exist. */
    public static boolean awardContestMemoryRibbon(Pokemon pokemon, PokemonBondState state) {
        Mark mark = nativeContestMemoryMark();
        boolean given = pokemon != null && mark != null && giveNativeMark(pokemon, mark, false);
        if (state != null) {
            // The flag is set whether or not the native mark was applied.
            state.contestMemoryRibbon = true;
            remember(state, "perfect_partners:contest_memory");
        }
        repairUnsafeNativeMarks(pokemon);
        return given;
    }

    public static void awardMasterRibbon(Pokemon pokemon, PokemonBondState state) {
        // Unlike the other award methods, this does nothing at all without a state, not even the
        // native mark.
        if (state == null) return;
        remember(state, MASTER_RIBBON);
        Mark mark = nativeMasterMark();
        if (pokemon != null && mark != null) {
            giveNativeMark(pokemon, mark, false);
        }
        repairUnsafeNativeMarks(pokemon);
    }

    /**
     * Gives every native mark matching the Pokémon's saved bond progress.
     */
    public static void syncNativeRibbons(Pokemon pokemon, PokemonBondState state) {
        // Every step is repeatable: remember() skips duplicates and giveNativeMark() does not add
        // a mark already present. That keeps the overlap with syncProgressRibbons harmless.
        if (pokemon == null || state == null) return;
        // Run this every sync so already-corrupted party/PC Pokémon self-heal.
        repairUnsafeNativeMarks(pokemon);
        for (ContestStat stat : ContestStat.values()) {
            // Passes false so a sync never changes which mark is active.
            if (ContestStatManager.isMaxed(state, stat)) {
                // Backfill every learned real stat mark even if another mark
                // is already active.
                giveNativeStatMark(pokemon, stat, false);
            }
        }
        if (ContestStatManager.allMaxed(state)) {
            Mark mark = nativeMasterMark();
            if (mark != null) giveNativeMark(pokemon, mark, false);
        }

        // Enforce the real Cobblemon best-friends mark for perfect friendship on
        // every Pokémon.
        if (isMaxFriendship(pokemon)) {
            awardBestFriendsRibbon(pokemon, state);
        }
        if (ContestStatManager.allMaxed(state) && isMaxFriendship(pokemon)) {
            awardContestMemoryRibbon(pokemon, state);
        }
        syncProgressRibbons(pokemon, state);
    }

    /**
     * Gives Cobblemon's visible progress ribbons when the matching real Perfect
     * Partners progress has been earned. A ribbon is stored in memory only after
     * applying successfully, which lets older saves backfill safely later.
     */
    public static void syncProgressRibbons(Pokemon pokemon, PokemonBondState state) {
        if (pokemon == null || state == null) return;

        if (isMaxFriendship(pokemon)) awardBestFriendsRibbon(pokemon, state);
        if (ContestStatManager.allMaxed(state) && isMaxFriendship(pokemon)) awardContestMemoryRibbon(pokemon, state);

        // Each tier is checked on its own. For example, 30 gifts gives gorgeous and royal but not
        // gorgeous_royal, and a distance of 100000 gives both footprint and record.
        giveIf(pokemon, state, state.battleWins >= 50, "perfect_partners:effort", "cobblemon:ribbon_effort");
        giveIf(pokemon, state, state.lifetimeDistance >= 50000.0, "perfect_partners:footprint", "cobblemon:ribbon_footprint");
        giveIf(pokemon, state, state.lifetimeDistance >= 100000.0, "perfect_partners:record", "cobblemon:ribbon_record");
        giveIf(pokemon, state, state.braceletActivations >= 10, "perfect_partners:legend", "cobblemon:ribbon_legend");

        giveIf(pokemon, state, state.giftsGiven >= 10, "perfect_partners:gorgeous", "cobblemon:ribbon_syndicate_gorgeous");
        giveIf(pokemon, state, state.giftsGiven >= 25, "perfect_partners:royal", "cobblemon:ribbon_syndicate_royal");
        giveIf(pokemon, state, state.giftsGiven >= 50, "perfect_partners:gorgeous_royal", "cobblemon:ribbon_syndicate_gorgeous_royal");
        giveIf(pokemon, state, state.rareGiftsGiven >= 5, "perfect_partners:artist", "cobblemon:ribbon_artist");
        // 100 headpats earns the smile ribbon; 200 earns the relax ribbon.
        giveIf(pokemon, state, state.headpatsGiven >= 100, "perfect_partners:smile", "cobblemon:ribbon_day_smile");
        giveIf(pokemon, state, state.headpatsGiven >= 200, "perfect_partners:relax", "cobblemon:ribbon_day_relax");
    }

    private static void giveIf(Pokemon pokemon, PokemonBondState state, boolean condition, String memoryId, String markId) {
        if (!condition) return;
        // Once a ribbon is remembered it is never reapplied, even if the mark was later removed
        // from the Pokémon.
        if (state.contestEarnedRibbons != null && state.contestEarnedRibbons.contains(memoryId)) return;
        Mark mark = mark(markId);
        // The ribbon is remembered only after the mark is applied, so a failed attempt is retried
        // on the next sync.
        if (mark != null && giveNativeMark(pokemon, mark, false)) remember(state, memoryId);
    }

    private static boolean isMaxFriendship(Pokemon pokemon) {
        // Reports false until the config is loaded, so no friendship ribbons are given before
        // then.
        if (pokemon == null || CompanionBonds.CONFIG == null) return false;
        return CompanionBonds.CONFIG.friendshipPercent(pokemon.getFriendship()) >= 100;
    }

    /**
     * Removes only injected string or id entries, and real marks stay. Clearing the list lets
     * giveIf award progress ribbons again. The permanent title fields are left as they are.
     */
    public static void clearNativeRibbons(Pokemon pokemon, PokemonBondState state) {
        repairUnsafeNativeMarks(pokemon);
        if (state != null && state.contestEarnedRibbons != null) state.contestEarnedRibbons.clear();
    }

    public static boolean giveNativeStatMark(Pokemon pokemon, ContestStat stat) {
        return giveNativeStatMark(pokemon, stat, true);
    }

    public static boolean giveNativeStatMark(Pokemon pokemon, ContestStat stat, boolean makeActiveIfEmpty) {
        Mark mark = nativeMark(stat);
        return mark != null && giveNativeMark(pokemon, mark, makeActiveIfEmpty);
    }

    public static boolean giveNativeMark(Pokemon pokemon, Mark mark, boolean makeActiveIfEmpty) {
        if (pokemon == null || mark == null) return false;
        try {
            // Also clean any corrupt previous mark entries before we add/replace one.
            repairUnsafeNativeMarks(pokemon);
            // Returns true even when the mark was already present, so counts include existing
            // marks.
            if (!pokemon.getMarks().contains(mark)) {
                pokemon.exchangeMark(mark, true);
            }
            if (makeActiveIfEmpty && pokemon.getActiveMark() == null) pokemon.setActiveMark(mark);
            return true;
        } catch (Throwable t) {
            CompanionBonds.LOGGER.debug("Could not give native Cobblemon mark {} to {}", mark.getSerializedName(), pokemon.getUuid(), t);
            return false;
        }
    }

    /** Staff/testing helper for giving every mark Cobblemon exposes. */
    public static int giveAllNativeMarks(ServerPlayer player, int slot) {
        Pokemon pokemon = PokemonUtil.partyPokemon(player, slot).orElse(null);
        if (pokemon == null) return 0;
        int count = 0;
        for (Mark mark : Marks.all()) {
            if (giveNativeMark(pokemon, mark, false)) count++;
        }
        return count;
    }

    /** Gives every loaded mark whose path contains "contest". */
    public static int giveAllNativeContestMarks(Pokemon pokemon) {
        if (pokemon == null) return 0;
        int count = 0;
        for (Mark mark : contestMarks()) {
            if (giveNativeMark(pokemon, mark, false)) count++;
        }
        return count;
    }

    /**
     * Gives the full five-stat contest ribbon family plus the master mark
     * to the Pokémon without changing the active mark.
     */
    public static boolean giveAllNativeContestThemeMarks(Pokemon pokemon) {
        if (pokemon == null) return false;
        boolean any = false;
        for (ContestStat stat : ContestStat.values()) {
            // Uses non-short-circuit |= so every stat is still tried after a success.
            any |= giveNativeStatMark(pokemon, stat, false);
        }
        Mark master = nativeMasterMark();
        if (master != null) any |= giveNativeMark(pokemon, master, false);
        return any;
    }

    public static List<Mark> contestMarks() {
        List<Mark> marks = new ArrayList<Mark>();
        for (Mark mark : Marks.all()) {
            String path = mark.getIdentifier().getPath();
            if (path.contains("contest")) marks.add(mark);
        }
        // Sorting by the full id keeps the order stable between calls.
        marks.sort(Comparator.comparing(m -> m.getIdentifier().toString()));
        return marks;
    }

    public static String contestMarkSummary() {
        List<Mark> marks = contestMarks();
        if (marks.isEmpty()) return "No base Cobblemon contest marks are currently loaded.";
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < marks.size(); i++) {
            if (i > 0) out.append(", ");
            out.append(marks.get(i).getIdentifier());
        }
        return out.toString();
    }

    /**
     * Removes raw string or ResourceLocation entries with this mod's ribbon
     * prefixes from the Pokémon's marks, and clears such an active mark.
     * Every real Cobblemon mark is kept.
     */
    public static void repairUnsafeNativeMarks(Pokemon pokemon) {
        if (pokemon == null) return;
        try {
            // Typed as Collection<?> so that entries which are not Mark objects can be detected
            // and removed.
            Collection<?> marks = pokemon.getMarks();
            marks.removeIf(ContestRibbonBridge::isUnsafeInjectedMarkObject);
            Object active = pokemon.getActiveMark();
            if (isUnsafeInjectedMarkObject(active)) pokemon.setActiveMark(null);
        } catch (Throwable t) {
            CompanionBonds.LOGGER.debug("Could not repair unsafe native mark entries on {}", pokemon.getUuid());
        }
    }

    private static boolean isUnsafeInjectedMarkObject(Object value) {
        if (value == null) return false;
        if (value instanceof Mark) return false; // real Cobblemon marks are always safe.
        String className = value.getClass().getName();
        // Matches exact class names only. Any other non-Mark object is kept.
        if (!className.equals("net.minecraft.resources.ResourceLocation")
                && !className.equals("java.lang.String")) return false;
        // A ResourceLocation prints as namespace:path, so one prefix check covers both strings and
        // ids.
        String raw = value.toString();
        return raw.startsWith("companion_bonds:contest_")
                || raw.startsWith("perfect_partners:");
    }
    private static void remember(PokemonBondState state, String id) {
        // Blank or null ids are ignored. The list is created on first use and stays free of
        // duplicates.
        if (state == null || id == null || id.isBlank()) return;
        if (state.contestEarnedRibbons == null) state.contestEarnedRibbons = new ArrayList<String>();
        if (!state.contestEarnedRibbons.contains(id)) state.contestEarnedRibbons.add(id);
    }

    private static Mark mark(String id) {
        if (id == null || id.isBlank()) return null;
        try {
            // Returns null instead of throwing when the id cannot be parsed or the lookup fails.
            return Marks.getByIdentifier(ResourceLocation.parse(id));
        } catch (Throwable t) {
            CompanionBonds.LOGGER.debug("Could not resolve Cobblemon mark {}", id, t);
            return null;
        }
    }
}
