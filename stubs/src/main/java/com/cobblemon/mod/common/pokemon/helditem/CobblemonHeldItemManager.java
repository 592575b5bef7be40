// Stand-in for Cobblemon 1.6: com.cobblemon.mod.common.pokemon.helditem.CobblemonHeldItemManager (Cobblemon's own held items in battle).
package com.cobblemon.mod.common.pokemon.helditem;

import com.cobblemon.mod.common.api.battles.interpreter.BattleMessage;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.pokemon.helditem.HeldItemManager;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** A held cobblemon:* item goes into battle under its Showdown id (cobblemon:focus_sash -> "focussash") and is used up. */
public final class CobblemonHeldItemManager implements HeldItemManager {
    public static final CobblemonHeldItemManager INSTANCE = new CobblemonHeldItemManager();

    private CobblemonHeldItemManager() {}

    @Override
    public String showdownId(BattlePokemon battlePokemon) {
        ItemStack stack = battlePokemon.getEffectedPokemon().heldItem();
        if (stack.isEmpty()) return null;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return "cobblemon".equals(id.getNamespace()) ? id.getPath().replace("_", "") : null;
    }

    @Override
    public Component nameOf(String showdownId) {
        return Component.literal(showdownId);
    }

    @Override
    public void handleStartInstruction(BattlePokemon battlePokemon, PokemonBattle battle, BattleMessage instructions) {
    }

    @Override
    public void handleEndInstruction(BattlePokemon battlePokemon, PokemonBattle battle, BattleMessage instructions) {
    }

    @Override
    public void give(BattlePokemon battlePokemon, String showdownId) {
    }

    @Override
    public void take(BattlePokemon battlePokemon, String showdownId) {
        battlePokemon.getOriginalPokemon().setHeldItem(ItemStack.EMPTY);
    }

    @Override
    public boolean shouldConsumeItem(BattlePokemon battlePokemon, PokemonBattle battle, String showdownId) {
        return true;
    }
}
