// Stand-in for Cobblemon 1.6: com.cobblemon.mod.common.pokemon.Pokemon as events and battles hand it out (a Java 17 typing aid).
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.types.ElementalType;

import net.minecraft.server.level.ServerPlayer;

/**
 * The Pokémon the host makes. Cobblemon's getOwnerPlayer() returns ServerPlayer; the mod, written for Java 21, both tests
 * it with `instanceof ServerPlayer p` (refused by Java 17 for an expression already typed ServerPlayer) and hands it on as
 * a ServerPlayer. So {@link Pokemon#getOwnerPlayer()} is generic, and the event and battle getters, typed PartyPokemon,
 * give the ServerPlayer itself.
 */
public final class PartyPokemon extends Pokemon {
    public PartyPokemon(String species, ElementalType primaryType, ElementalType secondaryType, int maxHealth) {
        super(species, primaryType, secondaryType, maxHealth);
    }

    @Override
    @SuppressWarnings("unchecked")
    public ServerPlayer getOwnerPlayer() {
        return super.getOwnerPlayer();
    }
}
