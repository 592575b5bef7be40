/*
 * Draws NPC entities: those recognised as Randolph use this renderer's own model and texture, and
 * every other NPC is passed unchanged to Cobblemon's standard NPC renderer, which is kept as
 * `fallback`. `isRandolph` decides this per entity in `render` and `getTextureLocation`, so both
 * paths agree on which NPCs are special. Each lookup on the NPC is wrapped in a catch-all, so a
 * failed lookup falls back to a default instead of breaking rendering.
 */
package com.example.companionbonds.client.model;

import com.cobblemon.mod.common.client.render.npc.NPCRenderer;
import com.cobblemon.mod.common.entity.npc.NPCEntity;
import com.example.companionbonds.CompanionBonds;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;

public final class RandolphNpcRenderer extends LivingEntityRenderer<NPCEntity, RandolphModel<NPCEntity>> {
    private static final ResourceLocation TEXTURE = CompanionBonds.id("textures/entity/randolph.png");
    private static final String RANDOLPH_TAG = "companion_bonds.randolph";

    private final NPCRenderer fallback;

    public RandolphNpcRenderer(EntityRendererProvider.Context context) {
        super(context, new RandolphModel<>(context.bakeLayer(RandolphModel.LAYER_LOCATION)), 0.5F);
        // Built once with the same context, so non-Randolph NPCs keep the normal Cobblemon look.
        this.fallback = new NPCRenderer(context);
    }

    @Override
    public ResourceLocation getTextureLocation(NPCEntity entity) {
        return isRandolph(entity) ? TEXTURE : fallback.getTextureLocation(entity);
    }

    @Override
    public void render(
            NPCEntity entity,
            float entityYaw,
            float partialTicks,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight
    ) {
        if (!isRandolph(entity)) {
            fallback.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
            return;
        }

        // The shadow radius set in the constructor is replaced here before every Randolph draw.
        this.shadowRadius = 0.45F;
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    protected void scale(NPCEntity entity, PoseStack poseStack, float partialTickTime) {
        // Starts at 1 and multiplies in the entity's render scale and then the NPC's model scale;
        // if either lookup throws, that factor is skipped.
        float scale = 1.0F;

        try {
            scale *= entity.getRenderScale();
        } catch (Throwable ignored) {
        }

        try {
            if (entity.getNpc() != null) {
                scale *= entity.getNpc().getModelScale();
            }
        } catch (Throwable ignored) {
        }

        poseStack.scale(scale, scale, scale);
    }

    @Override
    protected boolean shouldShowName(NPCEntity entity) {
        try {
            // A hidden name tag always wins; otherwise, or if the lookup fails, the base
            // renderer's normal rule applies.
            if (entity.getHideNameTag()) {
                return false;
            }
        } catch (Throwable ignored) {
        }

        return super.shouldShowName(entity);
    }

    /**
     * Tries three checks in order: the entity tag, then the entity's resource identifier, then the
     * NPC's id. It returns true on the first match, and false for null or when nothing matches or
     * every lookup throws.
     */
    public static boolean isRandolph(NPCEntity entity) {
        if (entity == null) {
            return false;
        }

        if (entity.getTags().contains(RANDOLPH_TAG)) {
            return true;
        }

        try {
            if (CompanionBonds.id("randolph").equals(entity.getResourceIdentifier())) {
                return true;
            }
        } catch (Throwable ignored) {
        }

        try {
            return entity.getNpc() != null
                    && CompanionBonds.id("randolph").equals(entity.getNpc().getId());
        } catch (Throwable ignored) {
            return false;
        }
    }
}
