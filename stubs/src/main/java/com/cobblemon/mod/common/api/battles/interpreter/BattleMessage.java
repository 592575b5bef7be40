// Stand-in for Cobblemon 1.6: com.cobblemon.mod.common.api.battles.interpreter.BattleMessage (one Showdown protocol line, split into its arguments).
package com.cobblemon.mod.common.api.battles.interpreter;

import java.util.Arrays;
import java.util.List;

public final class BattleMessage {
    private final String rawMessage;
    private final List<String> arguments;

    /** A line such as "|-enditem|p1a: Pikachu|focussash|[from] ...": the message id "-enditem", then its arguments. */
    public BattleMessage(String rawMessage) {
        this.rawMessage = rawMessage;
        String[] parts = (rawMessage.startsWith("|") ? rawMessage.substring(1) : rawMessage).split("\\|", -1);
        this.arguments = Arrays.asList(parts).subList(1, parts.length);
    }

    /** The argument at that index read as an effect, or null when the line has no such argument. */
    public Effect effectAt(int index) {
        return index >= 0 && index < arguments.size() ? Effect.parse(arguments.get(index)) : null;
    }

    @Override
    public String toString() {
        return rawMessage;
    }
}
