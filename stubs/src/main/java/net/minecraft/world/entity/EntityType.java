// Stand-in for Minecraft 1.21.1: net.minecraft.world.entity.EntityType (an id, a factory and a size).
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    private final ResourceLocation id;
    private final EntityFactory<T> factory;
    private final float width, height;

    public EntityType(ResourceLocation id, EntityFactory<T> factory, float width, float height) {
        this.id = id;
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    /**
     * Always calls the factory; vanilla returns null when the type's feature flags aren't enabled
     * in the level.
     */
    public T create(Level level) { return factory.create(this, level); }

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    public String getDescriptionId() { return id.toLanguageKey("entity"); }

    @Override
    public String toString() { return id.toString(); }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
