// Stand-in for Cobblemon 1.6: com.cobblemon.mod.common.api.events.pokemon.PokemonSentEvent (a party Pokémon sent out into the world).
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.pokemon.PartyPokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;

public interface PokemonSentEvent {
    Pokemon getPokemon();

    /** Fired once the Pokémon's entity is in the level. */
    final class Post implements PokemonSentEvent {
        private final PartyPokemon pokemon;

        public Post(PartyPokemon pokemon) {
            this.pokemon = pokemon;
        }

        @Override
        public PartyPokemon getPokemon() {
            return pokemon;
        }
    }
}
