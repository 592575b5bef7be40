// Stand-in for Cobblemon 1.6: com.cobblemon.mod.common.entity.pokemon.PokemonEntity (a Pokémon sent out into the world).
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class PokemonEntity extends LivingEntity {
    private final Pokemon pokemon;

    public PokemonEntity(Level level, Pokemon pokemon) {
        super(level);
        this.pokemon = pokemon;
    }

    public Pokemon getPokemon() {
        return pokemon;
    }

    /** The entity goes by its Pokémon's name. */
    @Override
    public Component getName() {
        return pokemon.getDisplayName(false);
    }

    /** True while the Pokémon is in an open battle. */
    public boolean isBattling() {
        return BattleRegistry.battleOf(pokemon) != null;
    }
}
