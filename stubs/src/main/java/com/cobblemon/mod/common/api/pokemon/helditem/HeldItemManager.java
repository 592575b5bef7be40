// Stand-in for Cobblemon 1.6: com.cobblemon.mod.common.api.pokemon.helditem.HeldItemManager (turns a held item into a Showdown item and back).
package com.cobblemon.mod.common.api.pokemon.helditem;

import com.cobblemon.mod.common.api.battles.interpreter.BattleMessage;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

import net.minecraft.network.chat.Component;

public interface HeldItemManager {
    /** The Showdown id of the item this Pokémon brings into battle, or null when this manager has nothing to say. */
    String showdownId(BattlePokemon battlePokemon);

    Component nameOf(String showdownId);

    void handleStartInstruction(BattlePokemon battlePokemon, PokemonBattle battle, BattleMessage instructions);

    void handleEndInstruction(BattlePokemon battlePokemon, PokemonBattle battle, BattleMessage instructions);

    void give(BattlePokemon battlePokemon, String showdownId);

    void take(BattlePokemon battlePokemon, String showdownId);

    /** Whether an item used up in the battle is taken from the Pokémon when the battle ends. */
    boolean shouldConsumeItem(BattlePokemon battlePokemon, PokemonBattle battle, String showdownId);
}
