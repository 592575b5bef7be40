// Stand-in for Cobblemon 1.6: com.cobblemon.mod.common.battles.pokemon.BattlePokemon (a party Pokémon as it takes part in a battle).
package com.cobblemon.mod.common.battles.pokemon;

import com.cobblemon.mod.common.api.pokemon.helditem.HeldItemManager;
import com.cobblemon.mod.common.api.pokemon.helditem.HeldItemProvider;
import com.cobblemon.mod.common.pokemon.PartyPokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;

public final class BattlePokemon {
    private final PartyPokemon originalPokemon;
    private final HeldItemManager heldItemManager;
    private final String heldItemId;
    private boolean heldItemUsed;

    /** Asks the registered held item managers which Showdown item the Pokémon brings in. */
    public BattlePokemon(PartyPokemon originalPokemon) {
        this.originalPokemon = originalPokemon;
        this.heldItemManager = HeldItemProvider.provide(this);
        this.heldItemId = heldItemManager == null ? null : heldItemManager.showdownId(this);
    }

    public PartyPokemon getOriginalPokemon() {
        return originalPokemon;
    }

    /** The Pokémon the battle acts on (no illusions or copies here, so the original). */
    public Pokemon getEffectedPokemon() {
        return originalPokemon;
    }

    public int getHealth() {
        return originalPokemon.getCurrentHealth();
    }

    public int getMaxHealth() {
        return originalPokemon.getMaxHealth();
    }

    public HeldItemManager getHeldItemManager() {
        return heldItemManager;
    }

    /** The Showdown id of the held item in this battle, or null. */
    public String getHeldItemId() {
        return heldItemId;
    }

    public boolean isHeldItemUsed() {
        return heldItemUsed;
    }

    public void markHeldItemUsed() {
        heldItemUsed = true;
    }
}
