// Stand-in for Cobblemon 1.6: com.cobblemon.mod.common.api.pokedex.GlobalPokedexValueCalculator (a figure worked out from a player's Pokédex).
package com.cobblemon.mod.common.api.pokedex;

public interface GlobalPokedexValueCalculator<T> {
    T calculate(PokedexManager pokedex);
}
