/*
 * Decides when a companion Pokemon finds a gift, chooses the item from weighted tables and holds
 * it as one pending gift on its PokemonBondState until the player accepts it. tickGiftRoll is
 * called repeatedly with the current tick; it passes a chain of gates (config, friendship,
 * distance, per-tier cooldown, random chance) before rollGift builds and filters a pool and picks
 * one entry. acceptGift moves the pending item into the player's inventory and, once it all fits,
 * finishGift updates counters, messages, ribbons, advancements and memories. tickPendingGiftEffect
 * shows particles while a gift waits, and forceGift rolls a gift directly.
 */
package com.example.companionbonds.system;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.example.companionbonds.CompanionBonds;
import com.example.companionbonds.config.CompanionConfig;
import com.example.companionbonds.contest.ContestRibbonBridge;
import com.example.companionbonds.data.PendingGift;
import com.example.companionbonds.data.PokemonBondState;
import com.example.companionbonds.util.Particles;
import com.example.companionbonds.util.PokemonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class GiftSystem {
    private GiftSystem() {}

    /**
     * Each gate returns without touching state, so a failed roll is simply retried on a later
     * call; only a successful roll resets the distance accumulator and stamps lastGiftTick, and a
     * pending gift blocks all further rolls until it is accepted.
     */
    public static void tickGiftRoll(ServerPlayer player, PokemonEntity entity, PokemonBondState state, long tick) {
        if (!CompanionBonds.CONFIG.gifts.enableGiftFinding) return;
        Pokemon pokemon = entity.getPokemon();
        if (state.hasPendingGift()) return;
        if (pokemon.isFainted()) return;
        if (CompanionBonds.CONFIG.gifts.requireNoHeldItem && !pokemon.heldItem().isEmpty()) return;
        int percent = CompanionBonds.CONFIG.friendshipPercent(pokemon.getFriendship());
        if (percent < CompanionBonds.CONFIG.gifts.minimumFriendshipPercent) return;
        if (state.giftDistanceAccumulator < CompanionBonds.CONFIG.gifts.blocksPerGiftRoll) return;
        int tier = CompanionBonds.CONFIG.tierForFriendship(pokemon.getFriendship());
        int cooldown = cooldownForTier(tier);
        // The cooldown is measured from the last successful gift, not the last attempt; e.g. with
        // a cooldown of 1200 and lastGiftTick 5000, rolls resume at tick 6200.
        if (tick - state.lastGiftTick < cooldown) return;
        double chance = chanceForTier(tier);
        // nextDouble is in [0, 1), so a chance of 0 never passes and a chance of 1 or more always
        // passes.
        if (entity.getRandom().nextDouble() >= chance) return;
        PendingGift gift = rollGift(pokemon, tier, entity.getRandom().nextLong());
        // A null result means the filtered pool was empty; the accumulator is left full, so the
        // next call tries again.
        if (gift == null) return;
        state.giftDistanceAccumulator = 0;
        state.lastGiftTick = tick;
        if ("rare".equals(gift.rarity)) state.lastRareGiftTick = tick;
        if ("special".equals(gift.rarity)) state.lastSpecialGiftTick = tick;
        state.pendingGift = gift;
        // Called right away so the pending particle can appear on this tick if the Pokemon's phase
        // lines up.
        tickPendingGiftEffect(entity, state);
    }

    /**
     * Returns false and leaves the gift pending when there is no data store, no gift, or the
     * stored id does not parse or resolves to air; returns true both for a full and a partial
     * hand-over.
     */
    public static boolean acceptGift(ServerPlayer player, PokemonEntity entity) {
        if (CompanionBonds.DATA == null) return false;
        PokemonBondState state = CompanionBonds.DATA.pokemon(entity.getPokemon().getUuid());
        if (!state.hasPendingGift()) return false;
        ResourceLocation id = ResourceLocation.tryParse(state.pendingGift.item);
        if (id == null) return false;
        Item item = BuiltInRegistries.ITEM.get(id);
        if (item == Items.AIR) return false;

        // A stored count of zero or less still gives one item.
        ItemStack stack = new ItemStack(item, Math.max(1, state.pendingGift.count));
        // Inventory.add shrinks the passed stack by what it stored, so the remaining count below
        // is exactly the overflow.
        player.getInventory().add(stack);
        if (!stack.isEmpty()) {
            // Inventory full: what didn't fit stays pending so it can be accepted later.
            state.pendingGift.count = stack.getCount();
            if (CompanionMessages.shouldShow(entity.getPokemon())) {
                PokemonUtil.send(player, CompanionBonds.CONFIG.visuals.showMessagesInActionBar,
                    Component.translatable("message.companion_bonds.gift_no_space", PokemonUtil.displayName(entity.getPokemon()))
                        .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
            }
            tickPendingGiftEffect(entity, state);
            return true;
        }
        // Rarity is read before the pending gift is cleared, because finishGift needs it
        // afterwards.
        String rarity = state.pendingGift.rarity;
        state.pendingGift = null;
        finishGift(player, entity, state, rarity);
        return true;
    }

    public static void tickPendingGiftEffect(PokemonEntity entity, PokemonBondState state) {
        if (entity == null || state == null || !state.hasPendingGift()) return;
        // Per-Pokemon phase offset so several companions don't emit particles on the same tick.
        int offset = Math.floorMod(entity.getPokemon().getUuid().hashCode(), 30);
        if ((entity.tickCount + offset) % 30 != 0) return;
        Particles.pendingGift(entity);
    }

    /**
     * Counters are incremented before the ribbon sync, so ribbons see the totals that include this
     * gift; rareGiftsGiven counts both "rare" and "special" gifts.
     */
    private static void finishGift(ServerPlayer player, PokemonEntity entity, PokemonBondState state, String rarity) {
        state.giftsGiven++;
        if ("rare".equals(rarity) || "special".equals(rarity)) state.rareGiftsGiven++;
        if (CompanionMessages.shouldShow(entity.getPokemon())) {
            ChatFormatting color = switch (rarity) {
                case "special" -> ChatFormatting.LIGHT_PURPLE;
                case "rare" -> ChatFormatting.AQUA;
                case "better" -> ChatFormatting.BLUE;
                default -> ChatFormatting.GRAY;
            };
            PokemonUtil.send(player, CompanionBonds.CONFIG.visuals.showMessagesInActionBar,
                Component.translatable(CompanionMessages.giftAcceptKey(), PokemonUtil.displayName(entity.getPokemon()))
                    .withStyle(color, ChatFormatting.ITALIC));
        }
        ContestRibbonBridge.syncProgressRibbons(entity.getPokemon(), state);
        Particles.hearts(entity, 3);
        AdvancementHelper.grant(player, "thoughtful_gift");
        // "something_special" is earned by any special gift, or by a rare one when the companion
        // is at friendship tier 4 or higher; every other gift records the plain gift memory.
        if ("special".equals(rarity) || ("rare".equals(rarity) && CompanionBonds.CONFIG.tierForFriendship(entity.getPokemon().getFriendship()) >= 4)) {
            AdvancementHelper.grant(player, "something_special");
            MemorySystem.tryMemory(player, entity, "special_gift", Component.literal(PokemonUtil.displayName(entity.getPokemon()) + " looks proud of what it found for you."));
        } else {
            MemorySystem.tryMemory(player, entity, "gift", Component.literal(PokemonUtil.displayName(entity.getPokemon()) + " seems happy that you liked its gift."));
        }
    }

    /**
     * The tier is raised to at least 2, and a nanoTime seed makes each call roll differently;
     * tiers of 4 or more also draw from the special pool.
     */
    public static PendingGift forceGift(Pokemon pokemon, int tier) {
        return rollGift(pokemon, Math.max(2, tier), System.nanoTime());
    }

    /**
     * Tiers below 3, including tiers that can never pass the chance gate, fall back to the common
     * cooldown.
     */
    private static int cooldownForTier(int tier) {
        if (tier >= 4) return CompanionBonds.CONFIG.gifts.specialCooldownTicks;
        if (tier >= 3) return CompanionBonds.CONFIG.gifts.betterCooldownTicks;
        return CompanionBonds.CONFIG.gifts.commonCooldownTicks;
    }

    /**
     * The chance at a tier is the sum of its configured chances; e.g. if betterChanceAt90 is 0.05
     * and rareChanceAt90 is 0.01, tier 3 rolls at 0.06. Tiers below 2 get 0, which tickGiftRoll
     * never passes.
     */
    private static double chanceForTier(int tier) {
        if (tier >= 4) return CompanionBonds.CONFIG.gifts.commonChanceAt70
            + CompanionBonds.CONFIG.gifts.betterChanceAt90
            + CompanionBonds.CONFIG.gifts.rareChanceAt100
            + CompanionBonds.CONFIG.gifts.specialChanceAt100;
        if (tier >= 3) return CompanionBonds.CONFIG.gifts.betterChanceAt90 + CompanionBonds.CONFIG.gifts.rareChanceAt90;
        if (tier >= 2) return CompanionBonds.CONFIG.gifts.commonChanceAt70;
        return 0.0D;
    }

    /**
     * Builds the pool from type tables, the special pool and custom items, drops unusable entries,
     * then makes a weighted pick. With weights 3 and 1 (total 4), rolls 0 to 2 pick the first
     * entry and a roll of 3 picks the second.
     */
    private static PendingGift rollGift(Pokemon pokemon, int tier, long seed) {
        List<CompanionConfig.GiftEntry> pool = new ArrayList<>();
        addTypePool(pool, PokemonUtil.primaryTypeName(pokemon), tier);
        String secondary = PokemonUtil.secondaryTypeName(pokemon);
        // The secondary type's table is only included on roughly half of the rolls.
        if (secondary != null && (seed & 1L) == 0L) addTypePool(pool, secondary, tier);
        if (tier >= 4) {
            addSpecialPool(pool);
        }
        addCustomGiftPool(pool);
        // Entries are dropped if their category is switched off, their weight is not positive,
        // their minTier is above the current tier, or their item is not registered, so config
        // entries naming missing items are ignored.
        pool.removeIf(entry -> !isEnabled(entry) || entry.weight <= 0 || entry.minTier > tier || !itemExists(entry.item));
        if (pool.isEmpty()) return null;
        int total = pool.stream().mapToInt(entry -> entry.weight).sum();
        // The same seed and Pokemon always produce the same pick and count.
        Random random = new Random(seed ^ pokemon.getUuid().getLeastSignificantBits());
        int roll = random.nextInt(Math.max(1, total));
        // After filtering every weight is positive, so the loop always breaks; this default only
        // covers that invariant.
        CompanionConfig.GiftEntry selected = pool.get(0);
        for (CompanionConfig.GiftEntry entry : pool) {
            roll -= entry.weight;
            if (roll < 0) {
                selected = entry;
                break;
            }
        }
        // The count range is inclusive and at least 1; e.g. minCount 0 and maxCount 3 become 1..3,
        // and a maxCount below the minimum is raised to it.
        int min = Math.max(1, selected.minCount);
        int max = Math.max(min, selected.maxCount);
        int count = min + random.nextInt(max - min + 1);
        return new PendingGift(selected.item, count, normalizedRarity(selected.rarity, tier), tier);
    }

    /**
     * Type names are lowercased before lookup; a type with no table adds nothing.
     */
    private static void addTypePool(List<CompanionConfig.GiftEntry> pool, String type, int tier) {
        List<CompanionConfig.GiftEntry> typePool = CompanionBonds.CONFIG.typeGiftTables.get(type.toLowerCase(Locale.ROOT));
        if (typePool != null) pool.addAll(typePool);
    }

    /**
     * Custom items are added only when the feature is on and the list exists; their own tier and
     * weight still go through the filter in rollGift.
     */
    private static void addCustomGiftPool(List<CompanionConfig.GiftEntry> pool) {
        if (!CompanionBonds.CONFIG.gifts.enableCustomGiftItems || CompanionBonds.CONFIG.gifts.customGiftItems == null) return;
        pool.addAll(CompanionBonds.CONFIG.gifts.customGiftItems);
    }

    /**
     * Evolution stones and the link cable are tagged "special" and scarves "rare"; isEnabled
     * checks the same flags again when the pool is filtered.
     */
    private static void addSpecialPool(List<CompanionConfig.GiftEntry> pool) {
        if (CompanionBonds.CONFIG.gifts.enableEvolutionItems) {
            pool.add(new CompanionConfig.GiftEntry("cobblemon:fire_stone", 1, 1, 1, 4, "special"));
            pool.add(new CompanionConfig.GiftEntry("cobblemon:water_stone", 1, 1, 1, 4, "special"));
            pool.add(new CompanionConfig.GiftEntry("cobblemon:thunder_stone", 1, 1, 1, 4, "special"));
            pool.add(new CompanionConfig.GiftEntry("cobblemon:leaf_stone", 1, 1, 1, 4, "special"));
            pool.add(new CompanionConfig.GiftEntry("cobblemon:moon_stone", 1, 1, 1, 4, "special"));
            pool.add(new CompanionConfig.GiftEntry("cobblemon:sun_stone", 1, 1, 1, 4, "special"));
            pool.add(new CompanionConfig.GiftEntry("cobblemon:shiny_stone", 1, 1, 1, 4, "special"));
            pool.add(new CompanionConfig.GiftEntry("cobblemon:dusk_stone", 1, 1, 1, 4, "special"));
            pool.add(new CompanionConfig.GiftEntry("cobblemon:dawn_stone", 1, 1, 1, 4, "special"));
            pool.add(new CompanionConfig.GiftEntry("cobblemon:ice_stone", 1, 1, 1, 4, "special"));
            pool.add(new CompanionConfig.GiftEntry("cobblemon:link_cable", 1, 1, 1, 4, "special"));
        }
        if (CompanionBonds.CONFIG.gifts.enableCompetitionItems) {
            pool.add(new CompanionConfig.GiftEntry("cobblemon:red_scarf", 1, 1, 1, 4, "rare"));
            pool.add(new CompanionConfig.GiftEntry("cobblemon:blue_scarf", 1, 1, 1, 4, "rare"));
            pool.add(new CompanionConfig.GiftEntry("cobblemon:pink_scarf", 1, 1, 1, 4, "rare"));
            pool.add(new CompanionConfig.GiftEntry("cobblemon:green_scarf", 1, 1, 1, 4, "rare"));
            pool.add(new CompanionConfig.GiftEntry("cobblemon:yellow_scarf", 1, 1, 1, 4, "rare"));
        }
    }

    private static boolean itemExists(String itemId) {
        ResourceLocation id = ResourceLocation.tryParse(itemId);
        if (id == null) return false;
        return BuiltInRegistries.ITEM.get(id) != Items.AIR;
    }

    /**
     * The order of the tests matters: any "minecraft:" id is governed only by
     * enableMinecraftItems, even one containing "stone"; other ids containing "stone" or ending in
     * "link_cable" follow the evolution flag, ids ending in "scarf" follow the competition flag,
     * and all remaining ids are allowed.
     */
    private static boolean isEnabled(CompanionConfig.GiftEntry entry) {
        if (entry.item == null) return false;
        if (entry.item.startsWith("minecraft:")) return CompanionBonds.CONFIG.gifts.enableMinecraftItems;
        if (entry.item.contains("stone") || entry.item.endsWith("link_cable")) return CompanionBonds.CONFIG.gifts.enableEvolutionItems;
        if (entry.item.endsWith("scarf")) return CompanionBonds.CONFIG.gifts.enableCompetitionItems;
        return true;
    }

    /**
     * A blank rarity is inferred from the tier; any other value is lowercased so that "Rare"
     * matches the "rare" checks in tickGiftRoll and finishGift.
     */
    private static String normalizedRarity(String raw, int tier) {
        if (raw == null || raw.isBlank()) {
            return tier >= 4 ? "special" : tier >= 3 ? "better" : "common";
        }
        return raw.toLowerCase(Locale.ROOT);
    }
}
