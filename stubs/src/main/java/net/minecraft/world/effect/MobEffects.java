// Stand-in for Minecraft 1.21.1: net.minecraft.world.effect.MobEffects (only the members this mod calls).
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    public static final Holder<MobEffect> POISON = Holder.direct(new MobEffect("poison"));

    private MobEffects() {}
}
