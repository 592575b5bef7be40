/*
 * Adjusts first-person hand rendering while the local player is doing a headpat. Two hooks zero
 * the swing and equip progress arguments so vanilla motion is frozen. A third hook moves and
 * rotates the empty main hand toward the pose from HeadpatAnimation, scaled by an eased patting
 * amount.
 */
package com.example.companionbonds.mixin.client;

import com.example.companionbonds.client.HeadpatAnimation;
import com.example.companionbonds.client.HeadpatAnimationState;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemInHandRenderer.class)
public abstract class HeadpatHeldItemRendererMixin {
    /**
     * Ordinal counts only float parameters: partialTicks is 0 and pitch is 1, so ordinal 2 is
     * swingProgress.
     */
    @ModifyVariable(method = "renderArmWithItem", at = @At("HEAD"), ordinal = 2, argsOnly = true)
    private float companionbonds$freezeVanillaSwingDuringHeadpat(float swingProgress) {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft.player != null && HeadpatAnimationState.isPatting(minecraft.player) ? 0.0F : swingProgress;
    }

    /**
     * Ordinal 3 among the float parameters is equippedProgress, frozen the same way.
     */
    @ModifyVariable(method = "renderArmWithItem", at = @At("HEAD"), ordinal = 3, argsOnly = true)
    private float companionbonds$freezeEquipDuringHeadpat(float equippedProgress) {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft.player != null && HeadpatAnimationState.isPatting(minecraft.player) ? 0.0F : equippedProgress;
    }
    @Inject(method = "renderArmWithItem", at = @At("HEAD"))
    private void companionbonds$headpatFirstPersonHand(AbstractClientPlayer player, float partialTicks, float pitch, InteractionHand hand, float swingProgress, ItemStack stack, float equippedProgress, PoseStack pose, MultiBufferSource buffer, int light, CallbackInfo ci) {
        // Only an empty main hand is posed; the off hand and any held item render normally.
        if (hand != InteractionHand.MAIN_HAND || !stack.isEmpty()) return;
        float patting = HeadpatAnimationState.amount(player, partialTicks);
        if (patting <= 0.0F) return;

        boolean leftArm = player.getMainArm() == HumanoidArm.LEFT;
        // Mirrors the sideways offset: with a right main arm and a zero pose x, x is 0.110 - 0.055
        // = 0.055; with a left arm it is -0.165.
        float side = leftArm ? -1.0F : 1.0F;
        HeadpatAnimation.ArmPose armPose = HeadpatAnimation.armPose(leftArm, player, partialTicks);
        // Smoothstep easing 3p^2 - 2p^3: p = 0.5 gives 0.5 and p = 0.25 gives 0.15625, so the
        // motion starts and ends gently.
        float progress = patting * patting * (3.0F - 2.0F * patting);

        // Offset and rotate the empty main hand toward the headpat pose, eased in by the animation progress.
        float x = side * 0.110F - 0.055F + armPose.x() * 0.030F;
        float y = 0.145F - armPose.y() * 0.010F;
        float z = -0.105F + armPose.z() * 0.020F;
        float pitchDegrees = 10.0F + armPose.xRotDeg() * 0.34F;
        float yawDegrees = armPose.yRotDeg() * 0.85F;
        float rollDegrees = armPose.zRotDeg() * 0.85F;

        // Every offset and angle is multiplied by progress, so at 0 the pose stack is unchanged;
        // the translation is applied before the X, Y and then Z rotations.
        pose.translate(x * progress, y * progress, z * progress);
        pose.mulPose(Axis.XP.rotationDegrees(pitchDegrees * progress));
        pose.mulPose(Axis.YP.rotationDegrees(yawDegrees * progress));
        pose.mulPose(Axis.ZP.rotationDegrees(rollDegrees * progress));
    }
}
