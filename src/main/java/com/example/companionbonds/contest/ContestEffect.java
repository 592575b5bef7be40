/*
 * Defines the contest auras a companion can show, parses player input into one, and decides which
 * aura is actually active. Unlock checks read the PokemonBondState through ContestStatManager.
 * selected honours the stored choice only when it is unlocked and otherwise defers to auto, whose
 * result the particle code renders.
 */
package com.example.companionbonds.contest;

import com.example.companionbonds.data.PokemonBondState;

import java.util.Locale;

import net.minecraft.ChatFormatting;

public enum ContestEffect {
    AUTO("auto", "Auto", "✦", ChatFormatting.WHITE, 0xF8F8FF, null),
    NONE("none", "None", "○", ChatFormatting.GRAY, 0x9AA0A6, null),

    /**
     * Each stat aura shares its ContestStat's accent color and unlocks from that stat alone; this
     * declaration order is also auto's final fallback priority.
     */
    COOL("cool", "Cool Aura", "✦", ChatFormatting.RED, ContestStat.COOL.accentColor, ContestStat.COOL),
    BEAUTY("beauty", "Beauty Aura", "✧", ChatFormatting.BLUE, ContestStat.BEAUTY.accentColor, ContestStat.BEAUTY),
    CUTE("cute", "Cute Aura", "♥", ChatFormatting.LIGHT_PURPLE, ContestStat.CUTE.accentColor, ContestStat.CUTE),
    SMART("smart", "Smart Aura", "◆", ChatFormatting.GREEN, ContestStat.SMART.accentColor, ContestStat.SMART),
    TOUGH("tough", "Tough Aura", "⬢", ChatFormatting.GOLD, ContestStat.TOUGH.accentColor, ContestStat.TOUGH),

    MASTER("master", "Contest Master Aura", "★", ChatFormatting.GOLD, 0xFFE680, null);

    public final String id;
    public final String displayName;
    public final String symbol;
    public final ChatFormatting color;
    public final int accentColor;
    /**
     * Null for AUTO, NONE and MASTER.
     */
    public final ContestStat stat;

    ContestEffect(String id, String displayName, String symbol, ChatFormatting color, int accentColor, ContestStat stat) {
        this.id = id;
        this.displayName = displayName;
        this.symbol = symbol;
        this.color = color;
        this.accentColor = accentColor;
        this.stat = stat;
    }

    /**
     * AUTO and NONE pass even with a null state; MASTER needs every stat maxed or the master
     * ribbon flag.
     */
    public boolean isUnlocked(PokemonBondState state) {
        if (this == AUTO || this == NONE) return true;
        if (state == null) return false;
        if (this == MASTER) {
            return ContestStatManager.allMaxed(state) || state.companionMasterRibbon;
        }
        return stat != null && ContestStatManager.isMaxed(state, stat);
    }

    /**
     * Input is lower-cased, then trimmed, then matched against id, constant name, and display name
     * with spaces as underscores: " Beauty_Aura " matches BEAUTY. Blank input gives AUTO;
     * unmatched input and the bond-style words give null.
     */
    public static ContestEffect fromString(String raw) {
        if (raw == null || raw.isBlank()) return AUTO;
        String key = raw.toLowerCase(Locale.ROOT).trim();
        if (key.equals("clear") || key.equals("off") || key.equals("disable")) return NONE;
        if (key.equals("companion") || key.equals("companion_master") || key.equals("all") || key.equals("contest_master")) return MASTER;
        if (key.equals("bond") || key.equals("partner") || key.equals("friendship")) return null;
        for (ContestEffect effect : values()) {
            if (effect.id.equals(key)) return effect;
            if (effect.name().equalsIgnoreCase(key)) return effect;
            if (effect.displayName.toLowerCase(Locale.ROOT).replace(" ", "_").equals(key)) return effect;
        }
        return null;
    }

    /**
     * Unknown input becomes AUTO; whether the result is unlocked is not checked here.
     */
    public static ContestEffect selectedEffectFromId(String raw) {
        ContestEffect fixed = fromString(raw);
        return fixed == null ? AUTO : fixed;
    }

    /**
     * Never returns AUTO: an unknown, AUTO or locked choice falls to auto, which yields MASTER, a
     * stat aura or NONE; a null state ends at NONE.
     */
    public static ContestEffect selected(PokemonBondState state) {
        ContestEffect explicit = fromString(state == null ? null : state.selectedContestEffect);
        if (explicit == null || explicit == AUTO) return auto(state);
        if (!explicit.isUnlocked(state)) return auto(state);
        return explicit;
    }

    /**
     * Order: MASTER, then the aura whose stat id follows a colon at the end of the active ribbon
     * id, then the first-maxed stat, then the first unlocked aura in declaration order. Each
     * candidate must be unlocked.
     */
    public static ContestEffect auto(PokemonBondState state) {
        if (state == null) return NONE;
        if (MASTER.isUnlocked(state)) return MASTER;
        if (state.activeContestRibbonId != null) {
            for (ContestEffect effect : values()) {
                if (effect.stat != null && state.activeContestRibbonId.endsWith(":" + effect.stat.id) && effect.isUnlocked(state)) return effect;
            }
        }
        if (state.contestFirstMaxed != null) {
            ContestStat first = ContestStat.fromString(state.contestFirstMaxed);
            if (first != null) {
                for (ContestEffect effect : values()) {
                    if (effect.stat == first && effect.isUnlocked(state)) return effect;
                }
            }
        }
        for (ContestEffect effect : values()) {
            if (effect.stat != null && effect.isUnlocked(state)) return effect;
        }
        return NONE;
    }

    /**
     * With a null state only "auto, none" is returned; otherwise the result looks like "auto,
     * none, ✦ cool".
     */
    public static String unlockedList(PokemonBondState state) {
        StringBuilder sb = new StringBuilder();
        sb.append("auto, none");
        for (ContestEffect effect : values()) {
            if (effect == AUTO || effect == NONE) continue;
            if (effect.isUnlocked(state)) {
                sb.append(", ").append(effect.symbol).append(" ").append(effect.id);
            }
        }
        return sb.toString();
    }

    public String translatableKey() {
        return "contest.companion_bonds.effect." + id;
    }

    public String shortNameKey() {
        return "contest.companion_bonds.effect." + id + ".short";
    }

    /**
     * Stat auras borrow their ContestStat's display name instead of the longer aura name.
     */
    public String shortName() {
        return switch (this) {
            case AUTO -> "Auto";
            case NONE -> "None";
            case MASTER -> "Master";
            default -> stat == null ? displayName : stat.displayName;
        };
    }
}
