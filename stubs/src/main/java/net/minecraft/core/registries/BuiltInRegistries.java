// Stand-in for Minecraft 1.21.1: net.minecraft.core.registries.BuiltInRegistries (only the members this mod calls).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("block")),
            ResourceLocation.withDefaultNamespace("air"));
    public static final Registry<Item> ITEM = new Registry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("item")),
            ResourceLocation.withDefaultNamespace("air"));

    static {
        // Loading this class runs the bootstrap itself; vanilla instead needs Bootstrap.bootStrap
        // called beforehand.
        Bootstrap.bootStrap();
    }

    private BuiltInRegistries() {}
}
