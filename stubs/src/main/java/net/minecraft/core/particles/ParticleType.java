// Stand-in for Minecraft 1.21.1: net.minecraft.core.particles.ParticleType (a named particle kind).
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public abstract class ParticleType<T extends ParticleOptions> {
    private final ResourceLocation id;

    protected ParticleType(ResourceLocation id) { this.id = id; }

    public ResourceLocation id() { return id; }

    /**
     * The id as text here; vanilla's ParticleType keeps Object's default text.
     */
    @Override
    public String toString() { return id.toString(); }
}
