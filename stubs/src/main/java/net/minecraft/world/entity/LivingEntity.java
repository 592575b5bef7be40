// Stand-in for Minecraft 1.21.1: net.minecraft.world.entity.LivingEntity (health, effects, hands; only the members this mod calls).
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/**
 * Keeps health, effects and held items in plain maps, with far fewer rules than Minecraft's
 * LivingEntity.
 */
public class LivingEntity extends Entity {
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    protected float maxHealth = 20.0F;
    private float health = maxHealth;

    public LivingEntity(EntityType<?> type, Level level) { super(type, level); }

    public LivingEntity(Level level) { super(level); }

    public float getHealth() { return health; }

    public float getMaxHealth() { return maxHealth; }

    public void setHealth(float health) { this.health = Math.max(0, Math.min(maxHealth, health)); }

    public boolean isDeadOrDying() { return health <= 0; }

    /** Takes the damage and, on the server, posts LivingDamageEvent.Post as NeoForge does. */
    public boolean hurt(DamageSource source, float amount) {
        if (isRemoved() || isDeadOrDying() || amount <= 0) return false;
        // Health drops by the full amount: there is no armour, no invulnerability after a hit and
        // no death handling when it reaches 0, all of which Minecraft applies.
        setHealth(health - amount);
        if (level() != null && !level().isClientSide()) NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source));
        return true;
    }

    public boolean addEffect(MobEffectInstance instance) {
        MobEffectInstance old = effects.get(instance.getEffect());
        if (old != null && old.getAmplifier() > instance.getAmplifier()) return false;
        effects.put(instance.getEffect(), instance);
        return true;
    }

    public Collection<MobEffectInstance> getActiveEffects() { return effects.values(); }

    public ItemStack getItemInHand(InteractionHand hand) { return hands.getOrDefault(hand, ItemStack.EMPTY); }

    public void setItemInHand(InteractionHand hand, ItemStack stack) { hands.put(hand, stack); }

    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }

    /**
     * Always RIGHT here; Minecraft lets each kind of entity choose its main arm, and a player's
     * follows their setting.
     */
    public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }

    @Override
    public void tick() {
        super.tick();
        effects.values().removeIf(e -> !e.tick());
    }
}
