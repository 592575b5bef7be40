// Stand-in for NeoForge 21.1: net.neoforged.neoforge.registries.DeferredItem (an item known by id, bound once RegisterEvent has run).
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public class DeferredItem<T extends Item> implements Supplier<T>, ItemLike {
    private final ResourceLocation id;
    private T value;

    DeferredItem(ResourceLocation id) { this.id = id; }

    void bind(T value) { this.value = value; }

    public ResourceLocation getId() { return id; }

    @Override
    public T get() {
        // Only this stub's DeferredRegister binds the value, while NeoForge looks the id up in the
        // registry.
        if (value == null) throw new NullPointerException("Trying to access unbound value: " + id);
        return value;
    }

    @Override
    public Item asItem() { return get(); }
}
