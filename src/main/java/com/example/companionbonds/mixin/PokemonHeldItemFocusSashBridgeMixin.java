/*
 * Rewrites the value Pokemon.heldItem returns after it has been computed; the stack actually
 * stored on the Pokemon is not changed by this hook.
 */
package com.example.companionbonds.mixin;

import com.cobblemon.mod.common.pokemon.Pokemon;
import com.example.companionbonds.item.CompanionItems;
import com.example.companionbonds.system.FriendshipBraceletLogic;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * While the Pokemon is in battle, translate a held Friendship Bracelet stack
 * into Cobblemon's native Focus Sash for battle logic.
 */
@Mixin(value = Pokemon.class, remap = false)
public abstract class PokemonHeldItemFocusSashBridgeMixin {
    /**
     * require = 0 lets the mixin load even where no heldItem method matches; the hook then does
     * nothing.
     */
    @Inject(method = "heldItem", at = @At("RETURN"), cancellable = true, require = 0, remap = false)
    private void companionbonds$bridgeFriendshipBraceletToFocusSash(CallbackInfoReturnable<ItemStack> cir) {
        Pokemon self = (Pokemon) (Object) this;
        ItemStack returned = cir.getReturnValue();
        if (!CompanionItems.isFriendshipBraceletItem(returned)) {
            return;
        }
        if (!FriendshipBraceletLogic.isInBattle(self)) {
            return;
        }
        ItemStack nativeSash = FriendshipBraceletLogic.nativeFocusSashStack();
        // An empty native stack means no sash is available, so the bracelet is returned unchanged
        // rather than an empty hand.
        if (nativeSash.isEmpty()) {
            return;
        }
        // The bracelet is recorded before the swap, on every call that swaps.
        FriendshipBraceletLogic.rememberBattleBracelet(self, returned);
        cir.setReturnValue(nativeSash);
    }
}
