/*
 * Server-side partner Pokémon reactions, driven by a per-player tick call and by hooks for ore
 * breaking, handing food to a Pokémon and the player taking damage. Most reactions pick the
 * nearest active party Pokémon within the configured companion distance, skip it when it is
 * fainted or lacks the needed type or move, and then roll a configured chance. Game-time cooldowns
 * sit in static maps keyed by Pokémon UUID (dig, affection) or player UUID (water splash). Pending
 * cooking jobs are held per player until tick delivers them. Status cures go through reflection,
 * and any failure there counts as nothing done.
 */
package com.example.companionbonds.system;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.example.companionbonds.CompanionBonds;
import com.example.companionbonds.data.PokemonBondState;
import com.example.companionbonds.util.Particles;
import com.example.companionbonds.util.PokemonUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Small utility behaviors for partner Pokémon:
 * - A partner that knows Dig can dig up a matching ore item after the player breaks ore.
 * - Fire partner can cook raw food handed to it.
 * - Water partner can splash you while you are burning.
 * - Poison partner can poison attackers after they hurt you.
 * - Sufficiently bonded partners can cure their status condition or heal when at low health.
 */
public final class PartnerUtilitySystem {
    /**
     * Maps a Pokémon UUID to the game tick before which it gives no further ore gift; a missing
     * entry defaults to 0, which means ready.
     */
    private static final Map<UUID, Long> DIG_COOLDOWNS = new HashMap<>();
    /**
     * Keyed by player UUID rather than Pokémon UUID, so swapping the nearest water partner does
     * not skip the splash cooldown.
     */
    private static final Map<UUID, Long> WATER_COOLDOWNS = new HashMap<>();
    /**
     * Keyed by Pokémon UUID and written only after an affection action actually succeeded.
     */
    private static final Map<UUID, Long> AFFECTION_COOLDOWNS = new HashMap<>();
    /**
     * Holds at most one pending job per player UUID; a second hand-off while one is pending is
     * refused.
     */
    private static final Map<UUID, CookingJob> COOKING = new HashMap<>();

    private PartnerUtilitySystem() {
    }

    /**
     * Cooking always advances here, water splash is gated by the general utility flag, and
     * affection checks its own flag inside tickAffection.
     */
    public static void tick(ServerPlayer player) {
        if (player == null || CompanionBonds.CONFIG == null || CompanionBonds.DATA == null) return;
        tickCooking(player);
        if (CompanionBonds.CONFIG.utility.enableUtilityActions) tickWaterSplash(player);
        tickAffection(player);
    }

    /**
     * The gift is the broken block's own item form, so breaking iron ore yields an iron ore block
     * item rather than its usual drop.
     */
    public static void onOreBroken(ServerPlayer player, BlockState state, BlockPos pos) {
        if (player == null || state == null || CompanionBonds.CONFIG == null || CompanionBonds.DATA == null) return;
        if (!CompanionBonds.CONFIG.utility.enableUtilityActions || !CompanionBonds.CONFIG.utility.enableDigOreGifts) return;
        if (!isOreLike(state)) return;

        Optional<PokemonEntity> maybe = PokemonUtil.nearestActivePartyPokemon(player, CompanionBonds.CONFIG.friendship.maxCompanionDistance);
        if (maybe.isEmpty()) return;
        PokemonEntity mon = maybe.get();
        Pokemon pokemon = mon.getPokemon();
        if (pokemon == null || pokemon.isFainted() || !PokemonUtil.knowsMove(pokemon, "dig")) return;

        long now = player.level().getGameTime();
        // The cooldown is checked before the chance roll and is set only when a gift is given, so
        // a failed roll lets the very next ore try again.
        if (now < DIG_COOLDOWNS.getOrDefault(pokemon.getUuid(), 0L)) return;
        // The roll fails when it lands above the chance: with a chance of 0.25, a roll of 0.3
        // gives nothing and 0.2 proceeds; a chance of 1 or more always proceeds.
        if (player.getRandom().nextDouble() > CompanionBonds.CONFIG.utility.digOreDuplicateChance) return;

        Item item = state.getBlock().asItem();
        // Blocks with no item form map to AIR, and returning here keeps the cooldown from being
        // spent on nothing.
        if (item == Items.AIR) return;
        // The cooldown is floored at 20 ticks: a configured 5 becomes now + 20, while 200 stays
        // now + 200.
        DIG_COOLDOWNS.put(pokemon.getUuid(), now + Math.max(20, CompanionBonds.CONFIG.utility.digOreGiftCooldownTicks));
        ItemStack gift = new ItemStack(item);
        giveOrDrop(player, gift);
        Particles.sparkles(mon, 8);
        PokemonUtil.send(player, true, Component.literal(PokemonUtil.displayName(pokemon) + " dug up a matching bit of ore. Splendidly illegal-looking. Perfectly legal.")
                .withStyle(ChatFormatting.GOLD, ChatFormatting.ITALIC));
    }

    /**
     * Returns true when the interaction is handled, either because a job started or one is already
     * pending, and false when this Pokémon, its owner or the item cannot cook.
     */
    public static boolean tryStartCooking(ServerPlayer player, PokemonEntity mon, ItemStack stack) {
        if (player == null || mon == null || stack == null || stack.isEmpty() || CompanionBonds.CONFIG == null) return false;
        if (!CompanionBonds.CONFIG.utility.enableUtilityActions || !CompanionBonds.CONFIG.utility.enableFireCooking) return false;
        if (!PokemonUtil.isOwnedBy(mon, player) || mon.getPokemon() == null || mon.getPokemon().isFainted()) return false;
        if (!PokemonUtil.hasType(mon.getPokemon(), "fire")) return false;
        Item cooked = cookedResult(stack.getItem());
        if (cooked == null) return false;

        UUID key = player.getUUID();
        // Returns true without shrinking the stack, so the raw food stays in hand while the
        // interaction still counts as handled.
        if (COOKING.containsKey(key)) {
            PokemonUtil.send(player, true, Component.literal("Alden would say: patience, please. The entrée is already becoming itself.")
                    .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
            return true;
        }
        // Exactly one raw item is taken from the held stack, and the job stores a fresh single
        // cooked item as its result.
        stack.shrink(1);
        // The finish tick is now + max(20, fireCookingTicks): at game time 1000 with a setting of
        // 100, the food is ready at 1100.
        long finish = player.level().getGameTime() + Math.max(20, CompanionBonds.CONFIG.utility.fireCookingTicks);
        COOKING.put(key, new CookingJob(mon.getPokemon().getUuid(), new ItemStack(cooked), finish));
        PokemonUtil.send(player, true, Component.literal(PokemonUtil.displayName(mon.getPokemon()) + " starts cooking the food with a very serious little flame.")
                .withStyle(ChatFormatting.GOLD, ChatFormatting.ITALIC));
        mon.level().playSound(null, mon.blockPosition(), SoundEvents.FLINTANDSTEEL_USE, SoundSource.NEUTRAL, 0.35F, 1.25F);
        return true;
    }

    /**
     * Only living attackers can receive an effect; the pattern both filters and casts. The poison
     * uses amplifier 0, its lowest level, and its duration is floored at 20 ticks.
     */
    public static void onPlayerDamaged(ServerPlayer player, Entity attacker) {
        if (player == null || !(attacker instanceof LivingEntity living) || CompanionBonds.CONFIG == null) return;
        if (!CompanionBonds.CONFIG.utility.enableUtilityActions || !CompanionBonds.CONFIG.utility.enablePoisonRetaliation) return;
        Optional<PokemonEntity> maybe = PokemonUtil.nearestActivePartyPokemon(player, CompanionBonds.CONFIG.friendship.maxCompanionDistance);
        if (maybe.isEmpty()) return;
        PokemonEntity mon = maybe.get();
        Pokemon pokemon = mon.getPokemon();
        if (pokemon == null || pokemon.isFainted() || !PokemonUtil.hasType(pokemon, "poison")) return;
        // Uses the same rule as the dig roll: a roll above poisonRetaliationChance ends the
        // reaction.
        if (player.getRandom().nextDouble() > CompanionBonds.CONFIG.utility.poisonRetaliationChance) return;
        living.addEffect(new MobEffectInstance(MobEffects.POISON, Math.max(20, CompanionBonds.CONFIG.utility.poisonRetaliationDurationTicks), 0));
        Particles.sparkles(mon, 8);
        PokemonUtil.send(player, true, Component.literal(PokemonUtil.displayName(pokemon) + " leaves your attacker with a rather pointed lesson.")
                .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
    }

    /**
     * The job is removed before its result is handed over, so it cannot be delivered a second
     * time, and the stored stack is copied before it is given.
     */
    private static void tickCooking(ServerPlayer player) {
        CookingJob job = COOKING.get(player.getUUID());
        if (job == null) return;
        long now = player.level().getGameTime();
        if (now < job.finishTick) return;
        COOKING.remove(player.getUUID());
        giveOrDrop(player, job.result.copy());
        // Names the Pokémon and shows a heart when it is still in the party; otherwise a plain
        // ready message is sent.
        PokemonUtil.partyPokemonByUuid(player, job.pokemonUuid).ifPresentOrElse(pokemon -> {
            PokemonEntity entity = pokemon.getEntity();
            if (entity != null) Particles.hearts(entity, 1);
            PokemonUtil.send(player, true, Component.literal(PokemonUtil.displayName(pokemon) + " presents the cooked food. Bon appétit, somehow.")
                    .withStyle(ChatFormatting.GOLD, ChatFormatting.ITALIC));
        }, () -> PokemonUtil.send(player, true, Component.literal("Your cooked food is ready.").withStyle(ChatFormatting.GOLD)));
    }

    private static void tickWaterSplash(ServerPlayer player) {
        // Runs only while the player is burning.
        if (!CompanionBonds.CONFIG.utility.enableWaterSplash || !player.isOnFire()) return;
        long now = player.level().getGameTime();
        if (now < WATER_COOLDOWNS.getOrDefault(player.getUUID(), 0L)) return;
        Optional<PokemonEntity> maybe = PokemonUtil.nearestActivePartyPokemon(player, CompanionBonds.CONFIG.friendship.maxCompanionDistance);
        if (maybe.isEmpty()) return;
        PokemonEntity mon = maybe.get();
        Pokemon pokemon = mon.getPokemon();
        if (pokemon == null || pokemon.isFainted() || !PokemonUtil.hasType(pokemon, "water")) return;
        // The cooldown is set before the chance roll, unlike dig, so a failed roll still waits out
        // the full cooldown, which is at least 20 ticks.
        WATER_COOLDOWNS.put(player.getUUID(), now + Math.max(20, CompanionBonds.CONFIG.utility.waterSplashCooldownTicks));
        if (player.getRandom().nextDouble() > CompanionBonds.CONFIG.utility.waterSplashChance) return;
        player.clearFire();
        mon.level().playSound(null, player.blockPosition(), SoundEvents.GENERIC_SPLASH, SoundSource.PLAYERS, 0.7F, 1.1F);
        PokemonUtil.send(player, true, Component.literal(PokemonUtil.displayName(pokemon) + " splashes you. The fire reconsiders its career.")
                .withStyle(ChatFormatting.AQUA, ChatFormatting.ITALIC));
    }

    /**
     * Needs affection effects enabled, a nearby non-fainted partner whose friendship percent meets
     * the minimum, an expired per-Pokémon cooldown and a passing roll before it tries anything.
     */
    private static void tickAffection(ServerPlayer player) {
        if (!CompanionBonds.CONFIG.affection.enableAffectionEffects) return;
        Optional<PokemonEntity> maybe = PokemonUtil.nearestActivePartyPokemon(player, CompanionBonds.CONFIG.friendship.maxCompanionDistance);
        if (maybe.isEmpty()) return;
        PokemonEntity mon = maybe.get();
        Pokemon pokemon = mon.getPokemon();
        if (pokemon == null || pokemon.isFainted()) return;
        if (CompanionBonds.CONFIG.friendshipPercent(pokemon.getFriendship()) < CompanionBonds.CONFIG.affection.minimumFriendshipPercent) return;

        long now = player.level().getGameTime();
        if (now < AFFECTION_COOLDOWNS.getOrDefault(pokemon.getUuid(), 0L)) return;
        if (player.getRandom().nextDouble() > CompanionBonds.CONFIG.affection.rollChancePerSecond) return;

        boolean didSomething = false;
        // Curing comes first; healing is tried only when cures are off, no status is found or
        // every cure attempt failed.
        if (CompanionBonds.CONFIG.affection.allowStatusCures && hasStatusCondition(pokemon) && cureStatus(pokemon)) {
            didSomething = true;
            PokemonUtil.send(player, true, Component.literal(PokemonUtil.displayName(pokemon) + " shook off its ailment. Friendship: medically suspicious.")
                    .withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.ITALIC));
        } else if (CompanionBonds.CONFIG.affection.allowLowHpHealing && healLowHp(pokemon)) {
            didSomething = true;
            PokemonUtil.send(player, true, Component.literal(PokemonUtil.displayName(pokemon) + " held on and recovered a little for you.")
                    .withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.ITALIC));
        }
        // Cooldown, hearts and the memory entry follow only a success, so a roll that finds
        // nothing to fix leaves the Pokémon eligible again right away.
        if (didSomething) {
            AFFECTION_COOLDOWNS.put(pokemon.getUuid(), now + Math.max(20, CompanionBonds.CONFIG.affection.cooldownTicks));
            if (mon != null) Particles.hearts(mon, 4);
            PokemonBondState state = CompanionBonds.DATA.pokemon(pokemon.getUuid());
            MemorySystem.addMemory(state, PokemonUtil.displayName(pokemon) + " recovered through affection.");
        }
    }

    /**
     * Heals only a living Pokémon at or below a third of its max HP, with that threshold never
     * below 1. With max 30 the threshold is 10, so at 9 HP and a fraction of 0.25 it gains
     * ceil(7.5) = 8, ending at 17 and capped at max.
     */
    private static boolean healLowHp(Pokemon pokemon) {
        int current = pokemon.getCurrentHealth();
        int max = pokemon.getMaxHealth();
        if (max <= 0 || current <= 0 || current > Math.max(1, max / 3)) return false;
        int amount = Math.max(1, (int) Math.ceil(max * CompanionBonds.CONFIG.affection.lowHpHealFraction));
        pokemon.setCurrentHealth(Math.min(max, current + amount));
        return true;
    }

    /**
     * Calls a public getStatus by reflection and treats null, or any text containing none, normal
     * or null, as no condition; any exception also counts as no condition.
     */
    private static boolean hasStatusCondition(Pokemon pokemon) {
        try {
            Method method = pokemon.getClass().getMethod("getStatus");
            method.setAccessible(true);
            Object status = method.invoke(pokemon);
            if (status == null) return false;
            String text = String.valueOf(status).toLowerCase(Locale.ROOT);
            return !text.contains("none") && !text.contains("normal") && !text.contains("null");
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * First calls, in order, whichever no-argument cure method exists and returns true on the
     * first that runs without throwing. Next it looks for a public one-argument setter with a
     * non-primitive parameter and calls it with null. Returns false if nothing worked.
     */
    private static boolean cureStatus(Pokemon pokemon) {
        String[] names = new String[]{"cureStatus", "clearStatus", "removeStatus", "clearStatusCondition"};
        for (String name : names) {
            try {
                Method method = pokemon.getClass().getMethod(name);
                method.setAccessible(true);
                method.invoke(pokemon);
                return true;
            } catch (Throwable ignored) {
            }
        }
        for (String name : new String[]{"setStatus", "setStatusCondition"}) {
            try {
                for (Method method : pokemon.getClass().getMethods()) {
                    if (method.getName().equals(name) && method.getParameterCount() == 1 && !method.getParameterTypes()[0].isPrimitive()) {
                        method.setAccessible(true);
                        method.invoke(pokemon, new Object[]{null});
                        return true;
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        return false;
    }

    /**
     * Matches on the block's registry path: iron_ore and deepslate_iron_ore match, while stone
     * does not; any error counts as not ore.
     */
    private static boolean isOreLike(BlockState state) {
        try {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
            if (id == null) return false;
            String path = id.getPath().toLowerCase(Locale.ROOT);
            return path.endsWith("_ore") || path.contains("_ore_") || (path.contains("deepslate_") && path.contains("ore"));
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Returns null for items with no cooked form, and tryStartCooking treats that as a refusal.
     */
    private static Item cookedResult(Item raw) {
        if (raw == Items.BEEF) return Items.COOKED_BEEF;
        if (raw == Items.PORKCHOP) return Items.COOKED_PORKCHOP;
        if (raw == Items.CHICKEN) return Items.COOKED_CHICKEN;
        if (raw == Items.MUTTON) return Items.COOKED_MUTTON;
        if (raw == Items.RABBIT) return Items.COOKED_RABBIT;
        if (raw == Items.COD) return Items.COOKED_COD;
        if (raw == Items.SALMON) return Items.COOKED_SALMON;
        if (raw == Items.POTATO) return Items.BAKED_POTATO;
        if (raw == Items.KELP) return Items.DRIED_KELP;
        return null;
    }

    private static void giveOrDrop(ServerPlayer player, ItemStack stack) {
        if (stack == null || stack.isEmpty()) return;
        // Whatever the inventory cannot take is dropped into the world from the player instead of
        // being lost.
        if (!player.getInventory().add(stack)) player.drop(stack, false);
    }

    /**
     * finishTick is compared against the level's game time in tickCooking.
     */
    private record CookingJob(UUID pokemonUuid, ItemStack result, long finishTick) {
    }
}
