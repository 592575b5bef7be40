// Stand-in for Cobblemon 1.6: com.cobblemon.mod.common.api.events.battles.BattleStartedEvent (a battle that has begun).
package com.cobblemon.mod.common.api.events.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;

public interface BattleStartedEvent {
    PokemonBattle getBattle();

    /** Fired once the battle is registered and its Pokémon are in it. */
    final class Post implements BattleStartedEvent {
        private final PokemonBattle battle;

        public Post(PokemonBattle battle) {
            this.battle = battle;
        }

        @Override
        public PokemonBattle getBattle() {
            return battle;
        }
    }
}
