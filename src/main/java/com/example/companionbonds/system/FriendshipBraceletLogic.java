/*
 * Decides whether a friendship bracelet may activate when a hit would drop a full-health Pokémon
 * to zero or below, at most once per battle, and keeps per-Pokémon battle state for it in the
 * PokemonBondState that CompanionBonds.DATA returns. canActivate or canActivateBattle gate
 * activation. recordBraceletActivation and markUsedThisBattle set the used flag, and
 * afterSuccessfulActivation applies friendship, messages, an advancement, particles and a memory
 * entry. tickBattleState, once the Pokémon is out of battle, puts a remembered bracelet back into
 * an empty held slot and clears the battle fields. Battle detection and held-item setting use
 * reflection over several method names, treating any failure as absent.
 */
package com.example.companionbonds.system;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.example.companionbonds.CompanionBonds;
import com.example.companionbonds.data.PokemonBondState;
import com.example.companionbonds.item.CompanionItems;
import com.example.companionbonds.util.Particles;
import com.example.companionbonds.util.PokemonUtil;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class FriendshipBraceletLogic {
    private FriendshipBraceletLogic() {}

    /**
     * Uses the health stored on the Pokémon: with max 40, current 40 and next -5 it passes, but
     * current 39 fails, as does any Pokémon whose max health is 1.
     */
    public static boolean canActivate(Pokemon pokemon, int nextHealth) {
        if (pokemon == null) return false;
        if (!CompanionBonds.CONFIG.bracelet.enableFriendshipBracelet) return false;
        if (nextHealth > 0) return false;

        int maxHealth = pokemon.getMaxHealth();
        if (maxHealth <= 1) return false;
        if (pokemon.getCurrentHealth() != maxHealth) return false;

        if (!hasBracelet(pokemon)) return false;

        // Because of the short-circuit, usedThisBattle only runs while in battle, so its reset
        // branch is not reached from here.
        return isInBattle(pokemon) && !usedThisBattle(pokemon);
    }

    /**
     * Applies the same rules as canActivate but compares the health values the battle passes in
     * instead of those stored on the Pokémon.
     */
    public static boolean canActivateBattle(Pokemon pokemon, int nextHealth, int battleCurrentHealth, int battleMaxHealth) {
        if (pokemon == null) return false;
        if (!CompanionBonds.CONFIG.bracelet.enableFriendshipBracelet) return false;
        if (nextHealth > 0) return false;
        if (battleMaxHealth <= 1) return false;
        if (battleCurrentHealth != battleMaxHealth) return false;

        if (!hasBracelet(pokemon)) return false;

        return isInBattle(pokemon) && !usedThisBattle(pokemon);
    }

    public static void recordBraceletActivation(Pokemon pokemon) {
        if (pokemon == null) return;

        // The held item is read before any state changes, and state is written only if that item
        // is the bracelet; a null id keeps any item id already remembered.
        ItemStack heldBefore = pokemon.heldItem();
        String heldId = itemIdString(heldBefore);
        if (CompanionBonds.DATA != null && isFriendshipBracelet(heldBefore)) {
            PokemonBondState state = CompanionBonds.DATA.pokemon(pokemon.getUuid());
            state.lastActivatedBraceletStat = "friendship";
            state.battleBraceletStat = "friendship";
            if (heldId != null) state.battleBraceletItem = heldId;
            state.braceletUsedInCurrentBattle = true;
        }
    }

    /**
     * Unlike recordBraceletActivation, this sets the flag whatever is held and leaves
     * battleBraceletStat and battleBraceletItem untouched.
     */
    public static void markUsedThisBattle(Pokemon pokemon) {
        if (pokemon == null) return;
        if (CompanionBonds.DATA != null) {
            PokemonBondState state = CompanionBonds.DATA.pokemon(pokemon.getUuid());
            state.braceletUsedInCurrentBattle = true;
            state.lastActivatedBraceletStat = "friendship";
        }
    }

    public static boolean isFriendshipBracelet(ItemStack held) {
        return CompanionItems.isFriendshipBraceletItem(held);
    }

    public static boolean hasBracelet(Pokemon pokemon) {
        if (pokemon == null) return false;

        if (CompanionItems.isFriendshipBraceletItem(pokemon.heldItem())) return true;

        // The remembered state counts only during battle, so a bracelet no longer held mid-battle
        // still applies; the item check accepts any namespace whose id ends in
        // ":friendship_bracelet".
        if (CompanionBonds.DATA != null && isInBattle(pokemon)) {
            PokemonBondState state = CompanionBonds.DATA.pokemon(pokemon.getUuid());
            return "friendship".equalsIgnoreCase(state.battleBraceletStat)
                    || (state.battleBraceletItem != null && state.battleBraceletItem.endsWith(":friendship_bracelet"));
        }

        return false;
    }

    /**
     * With the bracelet, the gain is always at least one more than the base: amount 3 with
     * multiplier 1.2 gives ceil(3.6)=4, and with multiplier 1.0 gives max(4, 3)=4. Zero or
     * negative amounts pass through unchanged.
     */
    public static int boostContestGain(Pokemon pokemon, int amount) {
        if (amount <= 0) return amount;
        if (!hasBracelet(pokemon)) return amount;
        return Math.max(amount + 1, (int) Math.ceil(amount * CompanionBonds.CONFIG.bracelet.contestGrowthMultiplier));
    }

    /**
     * Uses the same rounding rule as boostContestGain, but with the friendship multiplier.
     */
    public static int boostFriendshipGain(Pokemon pokemon, int amount) {
        if (amount <= 0) return amount;
        if (!hasBracelet(pokemon)) return amount;
        return Math.max(amount + 1, (int) Math.ceil(amount * CompanionBonds.CONFIG.bracelet.friendshipGrowthMultiplier));
    }

    private static boolean usedThisBattle(Pokemon pokemon) {
        if (pokemon == null || CompanionBonds.DATA == null) return false;
        PokemonBondState state = CompanionBonds.DATA.pokemon(pokemon.getUuid());

        // Outside battle, this clears the used flag and stat as a side effect so the next battle
        // starts fresh; battleBraceletItem is kept.
        if (!isInBattle(pokemon)) {
            state.braceletUsedInCurrentBattle = false;
            state.battleBraceletStat = null;
            return false;
        }

        return state.braceletUsedInCurrentBattle;
    }

    public static void tickBattleState(Pokemon pokemon) {
        if (pokemon == null || CompanionBonds.DATA == null) return;

        // Nothing is reset while the battle lasts, so the once-per-battle flag persists across
        // ticks.
        if (isInBattle(pokemon)) {
            return;
        }

        PokemonBondState state = CompanionBonds.DATA.pokemon(pokemon.getUuid());

        // Restoration reads battleBraceletItem, so it must run before that field is nulled below.
        restoreBattleBraceletIfNeeded(pokemon, state);

        state.braceletUsedInCurrentBattle = false;
        state.battleBraceletStat = null;
        state.battleBraceletItem = null;
    }

    public static void rememberBattleBracelet(Pokemon pokemon, ItemStack originalBracelet) {
        if (pokemon == null || CompanionBonds.DATA == null) return;

        PokemonBondState state = CompanionBonds.DATA.pokemon(pokemon.getUuid());
        // The stat is always set; the item id comes from originalBracelet, else any id already
        // remembered, so an empty stack leaves the stored id as it was.
        state.battleBraceletStat = "friendship";

        String heldId = itemIdString(originalBracelet);
        if (heldId == null) heldId = state.battleBraceletItem;

        if (heldId != null) {
            state.battleBraceletItem = heldId;
        }
    }

    private static void restoreBattleBraceletIfNeeded(Pokemon pokemon, PokemonBondState state) {
        if (pokemon == null || state == null) return;
        if (state.battleBraceletItem == null || state.battleBraceletItem.isBlank()) return;

        ItemStack current = pokemon.heldItem();
        // Only an empty held slot is refilled, so an item given during or after battle is never
        // overwritten.
        if (current != null && !current.isEmpty()) return;

        ItemStack restored = stackFromId(state.battleBraceletItem);
        // The restored stack must resolve to a bracelet item, and it is set through reflection.
        if (!restored.isEmpty() && isFriendshipBracelet(restored)) trySetHeldItem(pokemon, restored);
    }

    private static ItemStack stackFromId(String rawId) {
        try {
            // Malformed ids throw and fall into the catch; ids with no registered item resolve to
            // air, and both cases give EMPTY.
            ResourceLocation id = ResourceLocation.parse(rawId);
            Item item = BuiltInRegistries.ITEM.get(id);
            if (item == null || item == Items.AIR) return ItemStack.EMPTY;
            return new ItemStack(item);
        } catch (Throwable ignored) {
            return ItemStack.EMPTY;
        }
    }

    private static String itemIdString(ItemStack stack) {
        // Returns the registry id as "namespace:path", or null for null or empty stacks, which
        // callers treat as "keep the previous id".
        if (stack == null || stack.isEmpty()) return null;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return id == null ? null : id.toString();
    }

    public static void afterSuccessfulActivation(Pokemon pokemon) {
        if (pokemon == null) return;

        String name = pokemon.getDisplayName(false).getString();

        if (CompanionBonds.DATA != null) {
            PokemonBondState state = CompanionBonds.DATA.pokemon(pokemon.getUuid());
            state.lastActivatedBraceletStat = "friendship";
        }

        // The amount is boostFriendshipGain(1), so a Pokémon that counts as holding the bracelet
        // gains at least 2.
        pokemon.incrementFriendship(boostFriendshipGain(pokemon, 1), true);

        LivingEntity owner = pokemon.getOwnerEntity();
        // Only ServerPlayer owners get the message and the advancement; the advancement is granted
        // even when CompanionMessages suppresses the message.
        if (owner instanceof ServerPlayer player) {
            if (CompanionMessages.shouldShow(pokemon)) {
                PokemonUtil.send(player, true, Component.translatable(randomBraceletMessageKey(), name));
            }

            AdvancementHelper.grant(player, "so_you_wouldnt_feel_sad");
        }

        PokemonEntity entity = pokemon.getEntity();
        // Particles appear only when the Pokémon has a spawned entity.
        if (entity != null) Particles.bracelet(entity);

        MemorySystem.recordBracelet(pokemon);
    }

    public static ItemStack nativeFocusSashStack() {
        // This is empty when the cobblemon:focus_sash id resolves to air.
        Item item = BuiltInRegistries.ITEM.get(NATIVE_FOCUS_SASH_ID);
        if (item == null || item == Items.AIR) return ItemStack.EMPTY;
        return new ItemStack(item);
    }

    public static boolean isNativeFocusSash(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return false;
        return NATIVE_FOCUS_SASH_ID.equals(BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }

    // Tries the known setter names reflectively, since the API differs between versions.
    private static boolean trySetHeldItem(Pokemon pokemon, ItemStack stack) {
        // The first name that reflection can invoke wins; false means no setter could be called.
        for (String methodName : new String[]{"setHeldItem", "setHeldItemStack", "setHeldStack", "setHeld"}) {
            if (invokeOneArg(pokemon, methodName, stack)) return true;
        }

        return false;
    }

    public static String randomBraceletMessageKey() {
        // Picks a key uniformly at random; with the single key listed below, it always returns
        // that key.
        return BRACELET_MESSAGE_KEYS.get(ThreadLocalRandom.current().nextInt(BRACELET_MESSAGE_KEYS.size()));
    }

    private static final ResourceLocation NATIVE_FOCUS_SASH_ID = ResourceLocation.fromNamespaceAndPath("cobblemon", "focus_sash");

    // Probes the Pokemon, then its entity, for any battle accessor available at runtime.
    public static boolean isInBattle(Pokemon pokemon) {
        if (pokemon == null) return false;

        // An Optional answers by its presence, any other non-null value means in battle, and null
        // (missing method or null return) falls through to the next probe.
        for (String methodName : new String[]{"getBattle", "getBattleState"}) {
            Object value = invokeNoArg(pokemon, methodName);
            if (value instanceof Optional<?> optional) return optional.isPresent();
            if (value != null) return true;
        }

        for (String methodName : new String[]{"isBattling", "isInBattle"}) {
            Object value = invokeNoArg(pokemon, methodName);
            // Results that are not Boolean are ignored and probing continues.
            if (value instanceof Boolean battling) return battling;
        }

        // The entity is probed in the same order only when the Pokémon itself gave no answer; with
        // no entity and no answer the result is false.
        PokemonEntity entity = pokemon.getEntity();
        if (entity != null) {
            for (String methodName : new String[]{"getBattle", "getBattleState"}) {
                Object value = invokeNoArg(entity, methodName);
                if (value instanceof Optional<?> optional) return optional.isPresent();
                if (value != null) return true;
            }

            for (String methodName : new String[]{"isBattling", "isInBattle"}) {
                Object value = invokeNoArg(entity, methodName);
                if (value instanceof Boolean battling) return battling;
            }
        }

        return false;
    }

    private static final List<String> BRACELET_MESSAGE_KEYS = List.of("message.companion_bonds.bracelet.0");

    /**
     * Only public no-argument methods are found. Any failure, including an exception thrown by the
     * method itself, returns null, which looks the same as a real null result.
     */
    public static Object invokeNoArg(Object target, String methodName) {
        if (target == null) return null;
        try {
            Method method = target.getClass().getMethod(methodName);
            method.setAccessible(true);
            return method.invoke(target);
        } catch (Throwable ignored) {
            return null;
        }
    }

    public static boolean invokeOneArg(Object target, String methodName, Object arg) {
        if (target == null) return false;
        try {
            for (Method method : target.getClass().getMethods()) {
                // The first public one-argument method with the name is invoked; an exception
                // there exits the loop with false without trying later overloads.
                if (!method.getName().equals(methodName) || method.getParameterCount() != 1) continue;
                method.setAccessible(true);
                method.invoke(target, arg);
                return true;
            }
        } catch (Throwable ignored) {}
        return false;
    }
}
