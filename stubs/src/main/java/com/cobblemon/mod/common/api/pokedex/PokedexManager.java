// Stand-in for Cobblemon 1.6: com.cobblemon.mod.common.api.pokedex.PokedexManager (one player's Pokédex: the species caught).
package com.cobblemon.mod.common.api.pokedex;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public final class PokedexManager {
    private final Set<String> caught = new LinkedHashSet<>();

    /** Records the Pokémon's species as caught (a Pokémon joining the player's storage). */
    public void pokemonCaught(Pokemon pokemon) {
        // The display name is the species name here: the stand-in has no nicknames.
        caught.add(pokemon.getDisplayName(false).getString().toLowerCase(Locale.ROOT));
    }

    public Set<String> caughtSpecies() {
        return Collections.unmodifiableSet(caught);
    }

    public <T> T getGlobalCalculatedValue(GlobalPokedexValueCalculator<T> calculator) {
        return calculator.calculate(this);
    }
}
