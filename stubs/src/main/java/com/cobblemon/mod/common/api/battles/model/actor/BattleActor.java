// Stand-in for Cobblemon 1.6: com.cobblemon.mod.common.api.battles.model.actor.BattleActor (one side's trainer and its Pokémon in a battle).
package com.cobblemon.mod.common.api.battles.model.actor;

import com.cobblemon.mod.common.battles.ActiveBattlePokemon;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

import java.util.List;

public abstract class BattleActor {
    private final List<BattlePokemon> pokemonList;
    private final List<ActiveBattlePokemon> activePokemon;

    /** A singles actor: the first Pokémon of the list is the one on the field. */
    protected BattleActor(List<BattlePokemon> pokemonList) {
        this.pokemonList = List.copyOf(pokemonList);
        this.activePokemon = this.pokemonList.isEmpty() ? List.of() : List.of(new ActiveBattlePokemon(this.pokemonList.get(0)));
    }

    public List<BattlePokemon> getPokemonList() {
        return pokemonList;
    }

    public List<ActiveBattlePokemon> getActivePokemon() {
        return activePokemon;
    }
}
