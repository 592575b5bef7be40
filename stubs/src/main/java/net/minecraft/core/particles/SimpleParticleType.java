// Stand-in for Minecraft 1.21.1: net.minecraft.core.particles.SimpleParticleType (a particle type that is its own options).
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(ResourceLocation id) { super(id); }

    @Override
    public SimpleParticleType getType() { return this; }
}
