/*
 * Per-Pokémon bond record saved as one JSON entry keyed by the Pokémon's UUID. It holds friendship
 * counters, cooldown ticks, contest stats and ribbons, bracelet and shiny-leaf progress, a pending
 * gift and memories. Callers keep the daily gain counters current through resetDailyIfNeeded. The
 * store runs repairDefaults after loading and on every lookup, so older or hand-edited data is
 * normalised before use.
 */
package com.example.companionbonds.data;

import com.example.companionbonds.contest.ContestEffect;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PokemonBondState {
    public UUID pokemonUuid;
    public UUID ownerUuid;
    /**
     * Field initialisers run through the no-argument constructor, so keys missing from the file
     * keep these defaults; repairDefaults catches explicit nulls.
     */
    public String lastKnownName = "Pokémon";

    public double walkingAccumulator;
    public double giftDistanceAccumulator;
    public double lifetimeDistance;
    public double distanceSinceHomeMemory;
    public long lastGiftTick;
    public long lastRareGiftTick;
    public long lastSpecialGiftTick;
    public long lastMemoryTick;
    public long lastCloseCallTick;
    public int pettingGainToday;
    public int walkingGainToday;
    /**
     * -1 makes the first resetDailyIfNeeded call with any other day value reset both counters.
     */
    public long dayStamp = -1L;
    public boolean maxFriendshipAnnounced;
    public boolean firstPetAwarded;
    public boolean journeyAwarded;
    public int giftsGiven;
    public int rareGiftsGiven;
    public int battleWins;
    public int braceletActivations;
    public int lowHpSeenTicks;
    public int headpatsGiven;
    public int followAssistSettleTicks;
    public boolean companionMessagesMuted;

    public int contestCool;
    public int contestBeauty;
    public int contestCute;
    public int contestSmart;
    public int contestTough;
    public int contestBond;
    public double contestCuteWalkAccumulator;
    public double contestToughWalkAccumulator;
    public String contestFirstMaxed;
    public String contestPermanentMark;
    public String contestPermanentTitle;
    public String activeContestRibbonId;

    public String battleBraceletStat;
    public String battleBraceletItem;
    public String lastActivatedBraceletStat;
    public boolean braceletUsedInCurrentBattle;
    public boolean companionMasterRibbon;
    public boolean contestMemoryRibbon;
    public boolean bestFriendsRibbonAwarded;

    public int shinyLeavesFound;
    /**
     * Each set bit stands for one found leaf; repairDefaults keeps only the low five bits, so 31
     * means all five.
     */
    public int shinyLeafMask;
    public boolean shinyCrownEarned;
    public boolean shinyLeafCertificateAwarded;
    public boolean shinyLeafIntroSeen;
    public boolean shinyLeafTrainerCardStar;
    public int shinyLeafMoodBoost;
    public double shinyLeafDistanceAccumulator;
    public long lastShinyLeafRollTick;
    public long lastShinyLeafManualCheckTick;
    public String lastShinyLeafLocation;

    public String selectedContestEffect = "auto";
    public List<String> contestEarnedRibbons = new ArrayList<>();
    public long lastAmbientMessageTick;
    public PendingGift pendingGift;
    public List<String> memories = new ArrayList<>();

    public PokemonBondState() {}
    public PokemonBondState(UUID pokemonUuid) { this.pokemonUuid = pokemonUuid; }

    public void resetDailyIfNeeded(long today) {
        // Counters reset only when the day value changes, so repeated calls on the same day keep
        // accumulating gains.
        if (dayStamp != today) {
            dayStamp = today;
            pettingGainToday = 0;
            walkingGainToday = 0;
        }
    }

    public void repairDefaults(UUID fallbackPokemonUuid) {
        if (pokemonUuid == null) pokemonUuid = fallbackPokemonUuid;
        if (lastKnownName == null || lastKnownName.isBlank()) lastKnownName = "Pokémon";
        // fromString returning null marks an unrecognised effect name, which is reset to "auto".
        if (selectedContestEffect == null || selectedContestEffect.isBlank() || ContestEffect.fromString(selectedContestEffect) == null) {
            selectedContestEffect = "auto";
        }
        // A stored "bond" selection falls back to automatic.
        if ("bond".equalsIgnoreCase(selectedContestEffect)) selectedContestEffect = "auto";
        if (contestEarnedRibbons == null) contestEarnedRibbons = new ArrayList<>();
        // The ribbon id in the list sets the awarded flag; this method only ever sets it and never
        // clears it.
        if (contestEarnedRibbons.contains("perfect_partners:best_friends")) bestFriendsRibbonAwarded = true;
        // Only this exact mark and title pair is cleared; any other permanent mark and title are
        // kept.
        if ("Best Friends Ribbon".equals(contestPermanentMark) && "the Great Friend".equals(contestPermanentTitle)) {
            contestPermanentMark = null;
            contestPermanentTitle = null;
        }
        if (shinyLeavesFound < 0) shinyLeavesFound = 0;
        // Converts count-only data into a mask, for example shinyLeavesFound = 3 gives (1 << 3) -
        // 1 = 7, which is bits 0 to 2; counts above 5 cap at 31.
        if (shinyLeafMask == 0 && shinyLeavesFound > 0) shinyLeafMask = (1 << Math.min(5, shinyLeavesFound)) - 1;
        // A negative mask, such as -1, becomes 0 here rather than keeping all bits after the mask
        // below.
        if (shinyLeafMask < 0) shinyLeafMask = 0;
        shinyLeafMask = shinyLeafMask & 31;
        // From here the count always comes from the mask, so a mask of 0b10110 gives 3 whatever
        // count was stored.
        shinyLeavesFound = Integer.bitCount(shinyLeafMask);
        // An earned crown forces the full set and its rewards, so these fields stay consistent
        // with it.
        if (shinyCrownEarned) {
            shinyLeafMask = 31;
            shinyLeavesFound = 5;
            shinyLeafTrainerCardStar = true;
            shinyLeafCertificateAwarded = true;
        }
        if (shinyLeafMoodBoost < 0) shinyLeafMoodBoost = 0;
        if (lastShinyLeafLocation == null) lastShinyLeafLocation = "";
        if (followAssistSettleTicks < 0) followAssistSettleTicks = 0;
        if (memories == null) memories = new ArrayList<>();
    }

    public boolean hasPendingGift() {
        // A gift whose item is null or blank counts as no gift.
        return pendingGift != null && pendingGift.item != null && !pendingGift.item.isBlank();
    }
}
