// Stand-in for Cobblemon 1.6: com.cobblemon.mod.common.api.battles.model.PokemonBattle (a battle: its actors and the Pokémon on the field).
package com.cobblemon.mod.common.api.battles.model;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.ActiveBattlePokemon;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes a flat actor list here, whereas Cobblemon's battle is built from a format and two sides.
 */
public final class PokemonBattle {
    private final List<BattleActor> actors;

    public PokemonBattle(List<BattleActor> actors) {
        this.actors = List.copyOf(actors);
    }

    public List<BattleActor> getActors() {
        return actors;
    }

    public Iterable<ActiveBattlePokemon> getActivePokemon() {
        List<ActiveBattlePokemon> active = new ArrayList<>();
        for (BattleActor actor : actors) active.addAll(actor.getActivePokemon());
        return active;
    }
}
