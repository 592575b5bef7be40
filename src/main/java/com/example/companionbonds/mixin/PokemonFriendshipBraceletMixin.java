/*
 * Keeps a Pokemon from being set to zero health when FriendshipBraceletLogic allows a bracelet
 * activation: it records the activation, writes 1 HP instead, runs the post-activation step and
 * cancels the original write.
 */
package com.example.companionbonds.mixin;

import com.cobblemon.mod.common.pokemon.Pokemon;
import com.example.companionbonds.system.FriendshipBraceletLogic;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Pokemon.class, remap = false)
public abstract class PokemonFriendshipBraceletMixin {
    /**
     * True only during the nested setCurrentHealth(1) call, which re-enters this handler and must
     * reach the real setter unchanged.
     */
    @Unique private boolean companionbonds$braceletSaving;
    @Shadow(remap = false) public abstract void setCurrentHealth(int health);

    @Inject(method = "setCurrentHealth", at = @At("HEAD"), cancellable = true, remap = false)
    private void companionbonds$friendshipBraceletSave(int newHealth, CallbackInfo ci) {
        if (companionbonds$braceletSaving) {
            return;
        }
        Pokemon self = (Pokemon) (Object) this;
        if (!FriendshipBraceletLogic.canActivate(self, newHealth)) {
            return;
        }

        companionbonds$braceletSaving = true;
        try {
            FriendshipBraceletLogic.recordBraceletActivation(self);
            this.setCurrentHealth(1);
        } finally {
            companionbonds$braceletSaving = false;
        }
        // Runs after the flag is cleared, so any health change made here goes through the
        // activation check again.
        FriendshipBraceletLogic.afterSuccessfulActivation(self);
        ci.cancel();
    }
}
