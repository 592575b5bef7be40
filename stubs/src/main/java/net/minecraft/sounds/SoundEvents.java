// Stand-in for Minecraft 1.21.1: net.minecraft.sounds.SoundEvents (only the members this mod calls).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_CHIME = of("block.amethyst_block.chime");
    public static final SoundEvent TOTEM_USE = of("item.totem.use");
    public static final SoundEvent FLINTANDSTEEL_USE = of("item.flintandsteel.use");
    public static final SoundEvent GENERIC_SPLASH = of("entity.generic.splash");

    private SoundEvents() {}

    private static SoundEvent of(String path) { return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(path)); }
}
