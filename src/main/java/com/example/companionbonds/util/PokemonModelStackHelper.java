package com.example.companionbonds.util;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Creates Cobblemon Pokemon Model items. The model item is selected by registry id at runtime,
 * falling back to an item frame when it is not registered.
 */
public final class PokemonModelStackHelper {
    private PokemonModelStackHelper() {}

    private static final ResourceLocation MODEL_ID = ResourceLocation.fromNamespaceAndPath("cobblemon", "pokemon_model");

    public static ItemStack createNamedModel(String pokemonName) {
        // A missing id resolves to air rather than null, so both cases select the item-frame
        // fallback.
        Item item = BuiltInRegistries.ITEM.get(MODEL_ID);
        if (item == null || item == Items.AIR) {
            ItemStack fallback = new ItemStack(Items.ITEM_FRAME);
            // Blank or null names leave the stack unnamed. The fallback gets the bare name, while
            // the model gets a suffix, e.g. "Pikachu" becomes "Pikachu Model".
            if (pokemonName != null && !pokemonName.isBlank()) {
                fallback.set(DataComponents.CUSTOM_NAME, Component.literal(pokemonName));
            }
            return fallback;
        }
        ItemStack stack = new ItemStack(item);
        if (pokemonName != null && !pokemonName.isBlank()) {
            stack.set(DataComponents.CUSTOM_NAME, Component.literal(pokemonName + " Model"));
        }
        return stack;
    }
}
