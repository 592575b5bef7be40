// Stand-in for Minecraft 1.21.1: net.minecraft.core.particles.ParticleTypes (only the members this mod calls).
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    public static final SimpleParticleType HEART = of("heart");
    public static final SimpleParticleType HAPPY_VILLAGER = of("happy_villager");
    public static final SimpleParticleType NOTE = of("note");
    public static final SimpleParticleType END_ROD = of("end_rod");
    public static final SimpleParticleType SMALL_FLAME = of("small_flame");
    public static final SimpleParticleType LAVA = of("lava");
    public static final SimpleParticleType ENCHANT = of("enchant");
    public static final SimpleParticleType CRIT = of("crit");
    public static final SimpleParticleType POOF = of("poof");
    public static final SimpleParticleType TOTEM_OF_UNDYING = of("totem_of_undying");

    private ParticleTypes() {}

    /**
     * The type is created without being added to any registry, unlike vanilla, which registers
     * each one in the particle type registry.
     */
    private static SimpleParticleType of(String path) { return new SimpleParticleType(ResourceLocation.withDefaultNamespace(path)); }
}
