// Stand-in for Cobblemon 1.6: com.cobblemon.mod.common.api.pokedex.CaughtCount (how many species a Pokédex has caught).
package com.cobblemon.mod.common.api.pokedex;

public final class CaughtCount implements GlobalPokedexValueCalculator<Integer> {
    public static final CaughtCount INSTANCE = new CaughtCount();

    private CaughtCount() {}

    @Override
    public Integer calculate(PokedexManager pokedex) {
        return pokedex.caughtSpecies().size();
    }
}
