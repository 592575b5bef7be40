/*
 * Defines the five contest stats, each with an id, display name, symbol, chat color and accent
 * color. It can also turn loose text into a stat, folding aliases before it matches ids, and it
 * builds translation keys.
 */
package com.example.companionbonds.contest;

import java.util.Locale;

import net.minecraft.ChatFormatting;

public enum ContestStat {
    COOL("cool", "Cool", "✦", ChatFormatting.RED, 0xFF5555),
    BEAUTY("beauty", "Beauty", "✧", ChatFormatting.BLUE, 0x55AAFF),
    CUTE("cute", "Cute", "♥", ChatFormatting.LIGHT_PURPLE, 0xFF77CC),
    SMART("smart", "Smart", "◆", ChatFormatting.GREEN, 0x55DD66),
    TOUGH("tough", "Tough", "⬢", ChatFormatting.GOLD, 0xFFAA33);

    /** Highest value a single contest stat can reach. */
    public static final int MAX_VALUE = 255;
    /**
     * Here 255 × 5 constants = 1275; values() works in this initializer because enum constants are
     * built before the other static fields.
     */
    public static final int TOTAL_MAX_VALUE = MAX_VALUE * values().length;

    public final String id;
    public final String displayName;
    public final String symbol;
    public final ChatFormatting color;
    /**
     * A 0xRRGGBB value with no alpha byte.
     */
    public final int accentColor;

    ContestStat(String id, String displayName, String symbol, ChatFormatting color, int accentColor) {
        this.id = id;
        this.displayName = displayName;
        this.symbol = symbol;
        this.color = color;
        this.accentColor = accentColor;
    }

    public static ContestStat fromString(String raw) {
        if (raw == null) return null;
        // For example, " Cleverness " trims and lowercases to "cleverness", folds to "smart", and
        // returns SMART.
        String key = raw.toLowerCase(Locale.ROOT).trim();
        if (key.equals("clever") || key.equals("cleverness")) key = "smart";
        if (key.equals("pretty") || key.equals("beautiful")) key = "beauty";
        if (key.equals("cute") || key.equals("cuteness")) key = "cute";
        if (key.equals("coolness")) key = "cool";
        if (key.equals("toughness")) key = "tough";
        // Bond is not a contest stat.
        if (key.equals("bond") || key.equals("friendship") || key.equals("partner")) return null;
        for (ContestStat stat : values()) {
            if (stat.id.equals(key) || stat.name().equalsIgnoreCase(key)) return stat;
        }
        // Unknown text also yields null, so callers must handle null.
        return null;
    }

    /**
     * For example, SMART gives "contest.companion_bonds.smart".
     */
    public String translatableKey() {
        return "contest.companion_bonds." + id;
    }
}
