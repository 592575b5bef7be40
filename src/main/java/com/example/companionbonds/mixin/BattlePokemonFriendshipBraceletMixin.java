/*
 * Stops a battle health write from knocking out a BattlePokemon when the Friendship Bracelet rules
 * allow it, leaving the Pokemon at 1 HP instead. The handler finds the underlying Pokemon and
 * reads the battle's current and max HP by reflection, then lets FriendshipBraceletLogic decide.
 * On activation it sets the original to 1, tries to set the battle copy to 1, runs the
 * post-activation step and cancels the incoming write.
 */
package com.example.companionbonds.mixin;

import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.example.companionbonds.system.FriendshipBraceletLogic;

import java.lang.reflect.Method;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = BattlePokemon.class, remap = false)
public abstract class BattlePokemonFriendshipBraceletMixin {
    /**
     * Set while the handler writes 1 HP back through the reflective setter, so that nested call
     * passes straight through.
     */
    @Unique private boolean companionbonds$battleBraceletSaving;

    /**
     * Hooks whichever of these setter names exists; require = 0 keeps loading from failing when
     * some or all of them are absent.
     */
    @Inject(method = {"setHealth", "setCurrentHealth", "setHp", "setCurrentHp"}, at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void companionbonds$battleFriendshipBraceletSave(int newHealth, CallbackInfo ci) {
        if (companionbonds$battleBraceletSaving) {
            return;
        }
        if (newHealth > 0) {
            return;
        }
        BattlePokemon self = (BattlePokemon) (Object) this;
        Object valueObject = FriendshipBraceletLogic.invokeNoArg(self, "getOriginalPokemon");
        if (!(valueObject instanceof Pokemon original)) {
            return;
        }

        // Takes the first getter that returns a Number; if none does, the original Pokemon's own
        // value is used.
        int current = companionbonds$readInt(self, original.getCurrentHealth(), "getHealth", "getCurrentHealth", "getHp", "getCurrentHp");
        int max = companionbonds$readInt(self, original.getMaxHealth(), "getMaxHealth", "getMaxHp");

        if (!FriendshipBraceletLogic.canActivateBattle(original, newHealth, current, max)) {
            return;
        }

        companionbonds$battleBraceletSaving = true;
        try {
            FriendshipBraceletLogic.recordBraceletActivation(original);
            original.setCurrentHealth(1);
            // Tries each setter name in turn and stops at the first one that invokes without
            // throwing; if all fail, only the original Pokemon is left at 1 HP.
            for (String name : new String[]{"setHealth", "setCurrentHealth", "setHp", "setCurrentHp"}) {
                try {
                    Method method = self.getClass().getMethod(name, int.class);
                    method.setAccessible(true);
                    method.invoke(self, 1);
                    break;
                } catch (Throwable ignored) {
                }
            }
        } finally {
            companionbonds$battleBraceletSaving = false;
        }

        FriendshipBraceletLogic.afterSuccessfulActivation(original);
        ci.cancel();
    }

    @Unique
    private static int companionbonds$readInt(Object source, int fallback, String... methodNames) {
        for (String methodName : methodNames) {
            Object value = FriendshipBraceletLogic.invokeNoArg(source, methodName);
            if (value instanceof Number number) {
                return number.intValue();
            }
        }
        return fallback;
    }
}
