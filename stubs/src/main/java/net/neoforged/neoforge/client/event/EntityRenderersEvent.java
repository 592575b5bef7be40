// Stand-in for NeoForge 21.1: net.neoforged.neoforge.client.event.EntityRenderersEvent (only the members this mod and the host call).
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.Event;

public abstract class EntityRenderersEvent extends Event {
    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        private final Map<ModelLayerLocation, Supplier<LayerDefinition>> layers = new LinkedHashMap<>();

        public void registerLayerDefinition(ModelLayerLocation layer, Supplier<LayerDefinition> definition) {
            layers.put(layer, definition);
        }

        /** The layers registered during this event (what EntityRendererProvider.Context bakes from). */
        public Map<ModelLayerLocation, Supplier<LayerDefinition>> getLayers() {
            // NeoForge's event has no such getter; this returns the live map, so changes to it
            // alter the registrations.
            return layers;
        }
    }

    public static class RegisterRenderers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRendererProvider<?>> renderers = new LinkedHashMap<>();

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            renderers.put(type, provider);
        }

        /** The renderer provider registered for that entity type, or null. */
        @SuppressWarnings("unchecked")
        public <T extends Entity> EntityRendererProvider<T> getRenderer(EntityType<T> type) {
            return (EntityRendererProvider<T>) renderers.get(type);
        }
    }
}
