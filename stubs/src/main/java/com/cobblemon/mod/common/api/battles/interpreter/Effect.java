// Stand-in for Cobblemon 1.6: com.cobblemon.mod.common.api.battles.interpreter.Effect (an item/move/ability named in a Showdown line).
package com.cobblemon.mod.common.api.battles.interpreter;

import java.util.Locale;

public final class Effect {
    private final String id;

    private Effect(String id) {
        this.id = id;
    }

    /** Parses "Focus Sash", "focussash", "item: Focus Sash" or "[from] item: Focus Sash" to the Showdown id "focussash". */
    public static Effect parse(String raw) {
        String text = raw == null ? "" : raw.trim();
        if (text.startsWith("[from]")) text = text.substring(6).trim();
        int colon = text.indexOf(':');
        if (colon >= 0) text = text.substring(colon + 1);
        return new Effect(text.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", ""));
    }

    public String getId() {
        return id;
    }
}
