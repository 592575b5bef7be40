/*
 * Declares the client model for Randolph as a standard humanoid, tied to a layer location built
 * with CompanionBonds.id("randolph") and the layer name main.
 */
package com.example.companionbonds.client.model;

import com.example.companionbonds.CompanionBonds;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.world.entity.LivingEntity;

/** Randolph the contest judge: a plain humanoid model on a 64x64 texture. */
public class RandolphModel<T extends LivingEntity> extends HumanoidModel<T> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(CompanionBonds.id("randolph"), "main");

    public RandolphModel(ModelPart root) {
        super(root);
    }

    /**
     * Builds the layer from HumanoidModel's default mesh, with no cube deformation and no vertical
     * offset, on a 64 by 64 texture. The constructor expects a part tree baked from this
     * definition, because HumanoidModel looks up its head, body, arm and leg children by name.
     */
    public static LayerDefinition createBodyLayer() {
        return LayerDefinition.create(HumanoidModel.createMesh(CubeDeformation.NONE, 0.0F), 64, 64);
    }
}
