// Stand-in for Minecraft 1.21.1: net.minecraft.client.model.geom.builders.MeshDefinition (only the members this mod calls).
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.PartPose;

import java.util.List;

public final class MeshDefinition {
    private final PartDefinition root = new PartDefinition(List.of(), PartPose.ZERO);

    public PartDefinition getRoot() {
        return root;
    }
}
