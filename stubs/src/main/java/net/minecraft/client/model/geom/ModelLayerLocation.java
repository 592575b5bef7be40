// Stand-in for Minecraft 1.21.1: net.minecraft.client.model.geom.ModelLayerLocation (only the members this mod calls).
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public record ModelLayerLocation(ResourceLocation model, String layer) {
    @Override
    public String toString() {
        return model + "#" + layer;
    }
}
