/*
 * Draws server-side particle auras around companions whose selected contest effect is a stat or
 * master aura. The periodic tick and the send-out burst both resolve the effect through
 * ContestEffect.selected and share sendAura. sendAura places particles from the entity's bounding
 * box plus per-effect height and spread. The tick path adds a per-Pokemon phase and a random
 * chance from config, while the burst emits more particles.
 */
package com.example.companionbonds.contest;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.example.companionbonds.CompanionBonds;
import com.example.companionbonds.data.PokemonBondState;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;

public final class ContestParticles {
    private ContestParticles() {}

    public static void tickMaxStatParticles(PokemonEntity mon, PokemonBondState state) {
        if (mon == null || state == null || !CompanionBonds.CONFIG.contest.enableMaxStatParticles) return;
        if (!(mon.level() instanceof ServerLevel level)) return;
        // The interval is clamped to 18..64 ticks, so a config of 10 runs every 18 ticks and 100
        // runs every 64.
        int every = Math.max(18, Math.min(64, CompanionBonds.CONFIG.contest.maxStatParticleEveryTicks));
        // Per-Pokemon phase so companions don't all emit on the same tick
        int offset = Math.floorMod(mon.getPokemon().getUuid().hashCode(), every);
        // floorMod keeps the offset in 0..every-1 even for negative hashes; with every 20 and
        // offset 7 it fires when tickCount % 20 is 13.
        if ((mon.tickCount + offset) % every != 0) return;
        ContestEffect effect = ContestEffect.selected(state);
        if (effect == ContestEffect.NONE || effect == ContestEffect.AUTO) return;
        // nextDouble is in [0,1), so a chance of 0.25 emits on about a quarter of eligible ticks,
        // and 1.0 or more emits on every one.
        if (mon.getRandom().nextDouble() > effectChance(effect)) return;
        sendAura(level, mon, effect, false);
    }

    /**
     * Runs once on send-out with no cadence or chance check, in burst mode.
     */
    public static void burstOnSendOut(PokemonEntity mon, PokemonBondState state) {
        if (mon == null || state == null || !CompanionBonds.CONFIG.contest.enableMaxStatParticles) return;
        if (!(mon.level() instanceof ServerLevel level)) return;
        ContestEffect effect = ContestEffect.selected(state);
        if (effect == ContestEffect.NONE || effect == ContestEffect.AUTO) return;
        sendAura(level, mon, effect, true);
    }

    /**
     * Always draws the CUTE aura, with no bond state or config toggle consulted.
     */
    public static void tickBraceletParticle(PokemonEntity mon) {
        if (mon == null || !(mon.level() instanceof ServerLevel level)) return;
        sendAura(level, mon, ContestEffect.CUTE, false);
    }

    /**
     * MASTER has its own config chance; the five stat auras share one.
     */
    private static double effectChance(ContestEffect effect) {
        if (effect == ContestEffect.MASTER) return CompanionBonds.CONFIG.contest.companionMasterParticleChance;
        return CompanionBonds.CONFIG.contest.maxStatParticleChancePerStat;
    }

    private static void sendAura(ServerLevel level, PokemonEntity mon, ContestEffect effect, boolean burst) {
        // Height and radius are floored so tiny hitboxes still get a visible aura; height 1.5 with
        // COOL puts y at getY() + 1.5*0.70 + 0.14 = +1.19.
        double yOffset = Math.max(0.8, mon.getBbHeight());
        double radius = Math.max(0.48, mon.getBbWidth() * 0.96);
        double y = mon.getY() + yOffset * heightFor(effect) + 0.14;
        // Wide entities widen the spread: with COOL, width 0.5 gives radius 0.48 and spread 0.58,
        // while width 2 gives spread 1.92 and yScatter about 0.61.
        double spread = Math.max(radius, spreadFor(effect));
        double yScatter = Math.max(0.14, spread * 0.32);

        // Burst doubles the primary count and always adds an accent. On ticks the accent appears
        // only when tickCount is a multiple of 56 that also lands on the cadence tick.
        int primary = burst ? 2 : 1;
        int accent = burst ? 1 : (mon.tickCount % 56 == 0 ? 1 : 0);

        switch (effect) {
            case COOL -> {
                level.sendParticles(ParticleTypes.SMALL_FLAME, mon.getX(), y, mon.getZ(), primary, spread, yScatter, spread, 0.004D);
                if (accent > 0) level.sendParticles(ParticleTypes.LAVA, mon.getX(), y - 0.08, mon.getZ(), accent, spread * 0.45, 0.08, spread * 0.45, 0.0D);
            }
            case BEAUTY -> {
                level.sendParticles(ParticleTypes.END_ROD, mon.getX(), y + 0.04, mon.getZ(), primary, spread, yScatter, spread, 0.003D);
                if (accent > 0) level.sendParticles(ParticleTypes.HAPPY_VILLAGER, mon.getX(), y, mon.getZ(), accent, spread * 0.42, 0.08, spread * 0.42, 0.004D);
            }
            case CUTE -> {
                level.sendParticles(ParticleTypes.HEART, mon.getX(), y + 0.05, mon.getZ(), primary, spread * 0.82, yScatter, spread * 0.82, 0.002D);
                if (accent > 0) level.sendParticles(ParticleTypes.HAPPY_VILLAGER, mon.getX(), y - 0.06, mon.getZ(), accent, spread * 0.48, 0.07, spread * 0.48, 0.006D);
            }
            case SMART -> {
                level.sendParticles(ParticleTypes.ENCHANT, mon.getX(), y, mon.getZ(), primary, spread * 0.9, yScatter, spread * 0.9, 0.01D);
                if (accent > 0) level.sendParticles(ParticleTypes.END_ROD, mon.getX(), y + 0.04, mon.getZ(), accent, spread * 0.36, 0.06, spread * 0.36, 0.004D);
            }
            case TOUGH -> {
                level.sendParticles(ParticleTypes.CRIT, mon.getX(), y - 0.10, mon.getZ(), primary, spread * 0.82, yScatter * 0.75, spread * 0.82, 0.004D);
                // TOUGH's accent sits just above the feet rather than at aura height.
                if (accent > 0) level.sendParticles(ParticleTypes.POOF, mon.getX(), mon.getY() + 0.12, mon.getZ(), accent, spread * 0.55, 0.04, spread * 0.55, 0.004D);
            }
            case MASTER -> {
                level.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, mon.getX(), y, mon.getZ(), primary, spread, yScatter, spread, 0.006D);
                if (accent > 0) level.sendParticles(ParticleTypes.END_ROD, mon.getX(), y + 0.08, mon.getZ(), accent, spread * 0.55, 0.08, spread * 0.55, 0.004D);
            }
            default -> {}
        }
    }

    private static ParticleOptions particleFor(ContestEffect effect) {
        return switch (effect) {
            case COOL -> ParticleTypes.SMALL_FLAME;
            case BEAUTY -> ParticleTypes.END_ROD;
            case CUTE -> ParticleTypes.HEART;
            case SMART -> ParticleTypes.ENCHANT;
            case TOUGH -> ParticleTypes.CRIT;
            case MASTER -> ParticleTypes.TOTEM_OF_UNDYING;
            case AUTO, NONE -> ParticleTypes.END_ROD;
        };
    }

    /**
     * This is the fraction of the floored entity height where the aura is centered; AUTO and NONE
     * appear because the switch expression must cover every constant.
     */
    private static double heightFor(ContestEffect effect) {
        return switch (effect) {
            case COOL -> 0.70D;
            case BEAUTY, SMART, MASTER -> 0.94D;
            case CUTE -> 0.82D;
            case TOUGH -> 0.36D;
            case AUTO, NONE -> 0.78D;
        };
    }

    /**
     * Minimum horizontal spread; sendAura takes the larger of this and the entity radius.
     */
    private static double spreadFor(ContestEffect effect) {
        return switch (effect) {
            case CUTE -> 0.55D;
            case SMART -> 0.62D;
            case TOUGH -> 0.55D;
            case MASTER -> 0.68D;
            default -> 0.58D;
        };
    }

    private static double speedFor(ContestEffect effect) {
        return switch (effect) {
            case COOL -> 0.006D;
            case BEAUTY, MASTER -> 0.004D;
            case SMART -> 0.008D;
            case TOUGH -> 0.002D;
            default -> 0.003D;
        };
    }
}
