// Stand-in for Cobblemon 1.6: com.cobblemon.mod.common.api.events.CobblemonEvents (the events this mod subscribes to).
package com.cobblemon.mod.common.api.events;

import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonSentEvent;
import com.cobblemon.mod.common.api.events.pokemon.healing.PokemonHealedEvent;
import com.cobblemon.mod.common.api.reactive.EventObservable;

/**
 * Only four events here; Cobblemon's own CobblemonEvents declares many more.
 */
public final class CobblemonEvents {
    public static final EventObservable<PokemonHealedEvent> POKEMON_HEALED = new EventObservable<>();
    public static final EventObservable<BattleVictoryEvent> BATTLE_VICTORY = new EventObservable<>();
    public static final EventObservable<PokemonSentEvent.Post> POKEMON_SENT_POST = new EventObservable<>();
    public static final EventObservable<BattleStartedEvent.Post> BATTLE_STARTED_POST = new EventObservable<>();

    private CobblemonEvents() {}

    /** Forgets every subscriber, so a new game start subscribes afresh. */
    public static void clearSubscribers() {
        POKEMON_HEALED.clear();
        BATTLE_VICTORY.clear();
        POKEMON_SENT_POST.clear();
        BATTLE_STARTED_POST.clear();
    }
}
