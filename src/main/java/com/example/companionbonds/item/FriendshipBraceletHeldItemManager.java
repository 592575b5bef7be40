/*
 * Plugs the bracelet into Cobblemon's held-item handling. showdownId is asked for a battler's
 * item; for a bracelet, it records the stack with FriendshipBraceletLogic and reports the sash id.
 * When an end instruction names that id, the logic is told the bracelet fired. give and take do
 * nothing, and shouldConsumeItem returns false, so the item stays with the Pokémon after battle.
 */
package com.example.companionbonds.item;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.battles.interpreter.BattleMessage;
import com.cobblemon.mod.common.api.battles.interpreter.Effect;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.pokemon.helditem.HeldItemManager;
import com.cobblemon.mod.common.api.pokemon.helditem.HeldItemProvider;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.example.companionbonds.system.FriendshipBraceletLogic;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Cobblemon HeldItemManager for Friendship Bracelets.
 *
 * A held bracelet is reported to Showdown as "focussash"; when that item's end
 * instruction arrives, the bracelet activation is recorded for the Pokémon.
 */
public final class FriendshipBraceletHeldItemManager implements HeldItemManager {
    /**
     * This is the single shared instance; the private constructor prevents any others.
     */
    public static final FriendshipBraceletHeldItemManager INSTANCE = new FriendshipBraceletHeldItemManager();
    /**
     * Set on the first register call so later calls return before adding the manager to the
     * provider again.
     */
    private static boolean registered;

    private FriendshipBraceletHeldItemManager() {}

    public static void register() {
        if (registered) return;
        registered = true;
        HeldItemProvider.register(INSTANCE, Priority.HIGHEST);
    }

    @Override
    public String showdownId(BattlePokemon battlePokemon) {
        // A missing battler or Pokémon, or any item that isn't a bracelet, yields null.
        if (battlePokemon == null || battlePokemon.getEffectedPokemon() == null) return null;
        Pokemon pokemon = battlePokemon.getEffectedPokemon();
        ItemStack stack = pokemon.heldItem();
        if (!CompanionItems.isFriendshipBraceletItem(stack)) return null;
        // Remember the bracelet for this battle and let Showdown treat it as a Focus Sash.
        FriendshipBraceletLogic.rememberBattleBracelet(battlePokemon.getOriginalPokemon(), stack);
        return "focussash";
    }

    @Override
    public Component nameOf(String showdownId) {
        // Every id maps to the same display name, since this manager only ever reports one id.
        return Component.literal("Friendship Bracelet");
    }

    @Override
    public void handleStartInstruction(BattlePokemon battlePokemon, PokemonBattle battle, BattleMessage instructions) {
    }

    @Override
    public void handleEndInstruction(BattlePokemon battlePokemon, PokemonBattle battle, BattleMessage instructions) {
        String itemId = itemIdFrom(instructions);
        // End instructions for any other item id are ignored.
        if (!"focussash".equals(itemId)) return;

        Pokemon pokemon = battlePokemon == null ? null : battlePokemon.getOriginalPokemon();
        if (pokemon == null) return;
        // Both calls receive the original Pokémon, matching the one remembered in showdownId.
        FriendshipBraceletLogic.markUsedThisBattle(pokemon);
        FriendshipBraceletLogic.afterSuccessfulActivation(pokemon);
    }

    @Override
    public void give(BattlePokemon battlePokemon, String showdownId) {
        // The bracelet stays with the Pokémon; nothing to give.
    }

    @Override
    public void take(BattlePokemon battlePokemon, String showdownId) {
        // The bracelet stays with the Pokémon; nothing to take.
    }

    @Override
    public boolean shouldConsumeItem(BattlePokemon battlePokemon, PokemonBattle battle, String showdownId) {
        // Returning false keeps the bracelet after it triggers, unlike a real Focus Sash, which is
        // used up.
        return false;
    }

    private static String itemIdFrom(BattleMessage instructions) {
        if (instructions == null) return null;
        try {
            // The effect at argument index 1 supplies the item id. A missing effect, or any
            // exception from a short or malformed message, gives null, so the instruction is
            // skipped.
            Effect effect = instructions.effectAt(1);
            return effect == null ? null : effect.getId();
        } catch (Throwable ignored) {
            return null;
        }
    }
}
