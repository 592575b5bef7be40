/*
 * Overrides the arm angles of a humanoid model after vanilla setupAnim has set them. It bends the
 * player's main arm toward the headpat pose and slightly relaxes the other arm.
 */
package com.example.companionbonds.mixin.client;

import com.example.companionbonds.client.HeadpatAnimation;
import com.example.companionbonds.client.HeadpatAnimationState;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(HumanoidModel.class)
public abstract class HeadpatHumanoidModelMixin<T extends LivingEntity> {
    @Shadow public ModelPart rightArm;
    @Shadow public ModelPart leftArm;

    /**
     * TAIL is used so vanilla's own arm angles are already set and serve as the blend start.
     */
    @Inject(method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At("TAIL"))
    private void companionbonds$headpatPose(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {
        if (!(entity instanceof Player player)) return;
        // Recovers the frame fraction from ageInTicks: an age of 100.4 at tickCount 100 gives 0.4,
        // and the clamp keeps the result within 0 to 1.
        float partialTicks = ageInTicks - player.tickCount;
        partialTicks = Math.max(0.0F, Math.min(1.0F, partialTicks));
        float patting = HeadpatAnimationState.amount(player, partialTicks);
        if (patting <= 0.0F) return;

        boolean leftArm = player.getMainArm() == HumanoidArm.LEFT;
        ModelPart patArm = leftArm ? this.leftArm : this.rightArm;
        ModelPart otherArm = leftArm ? this.rightArm : this.leftArm;
        HeadpatAnimation.ArmPose hand = HeadpatAnimation.armPose(leftArm, player, partialTicks);

        // Linear blend from the vanilla angle to the pose angle in radians: blending from 0 toward
        // 1.5 at patting 0.5 gives 0.75.
        patArm.xRot = blend(patArm.xRot, radians(hand.xRotDeg()), patting);
        patArm.yRot = blend(patArm.yRot, radians(hand.yRotDeg()), patting);
        patArm.zRot = blend(patArm.zRot, radians(hand.zRotDeg()), patting);

        // Scales the other arm's swing down: at patting 1 its X and Z angles become 0.8 of
        // vanilla's, while Y is left alone.
        otherArm.xRot *= (1.0F - patting * 0.20F);
        otherArm.zRot *= (1.0F - patting * 0.20F);
    }

    private static float blend(float from, float to, float amount) {
        return from * (1.0F - amount) + to * amount;
    }

    private static float radians(float degrees) {
        return (float) Math.toRadians(degrees);
    }
}
