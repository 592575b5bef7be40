// Stand-in for Minecraft 1.21.1: net.minecraft.world.item.CreativeModeTabs (only the members this mod calls).
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    private static final ResourceKey<?> REGISTRY = ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("creative_mode_tab"));
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = ResourceKey.create(REGISTRY, ResourceLocation.withDefaultNamespace("tools_and_utilities"));

    private CreativeModeTabs() {}
}
