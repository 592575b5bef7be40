// Stand-in for Cobblemon 1.6: com.cobblemon.mod.common.api.events.pokemon.healing.PokemonHealedEvent (a Pokémon about to be healed).
package com.cobblemon.mod.common.api.events.pokemon.healing;

import com.cobblemon.mod.common.pokemon.Pokemon;

public final class PokemonHealedEvent {
    private final Pokemon pokemon;

    public PokemonHealedEvent(Pokemon pokemon) {
        this.pokemon = pokemon;
    }

    public Pokemon getPokemon() {
        return pokemon;
    }
}
