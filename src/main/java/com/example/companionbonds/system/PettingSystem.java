/*
 * Tracks one petting session per player, keyed by player UUID, holding the petted entity id, an
 * expiry countdown and a running tick count. start creates or refreshes a session and broadcasts
 * the animation. tick, driven by tickAll for each listed player, counts down the expiry and ends
 * the session if the entity is gone, fainted or out of range. While a session lasts, tick spawns
 * hearts at intervals and awards friendship to the owner. Each award raises headpat and contest
 * counters, while friendship itself is held to a daily cap. tickAll then drops sessions whose
 * player is not in its list.
 */
package com.example.companionbonds.system;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.example.companionbonds.CompanionBonds;
import com.example.companionbonds.contest.ContestGainReason;
import com.example.companionbonds.contest.ContestStat;
import com.example.companionbonds.contest.ContestStatManager;
import com.example.companionbonds.data.PokemonBondState;
import com.example.companionbonds.network.CompanionNetworking;
import com.example.companionbonds.util.Particles;
import com.example.companionbonds.util.PokemonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

public final class PettingSystem {
    /**
     * Sessions are kept only in memory and are lost on restart.
     */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();

    private PettingSystem() {}

    public static void start(ServerPlayer player, PokemonEntity mon) {
        SESSIONS.compute(player.getUUID(), (uuid, old) -> {
            // Petting the same entity again only refreshes the expiry, so the session's tick count keeps running.
            if (old != null && old.entityId == mon.getId()) {
                old.expireIn = CompanionBonds.CONFIG.friendship.petSessionExpiryTicks;
                return old;
            }
            // A different entity replaces any old session, and its tick count starts again from 0.
            return new Session(mon.getId(), mon.getPokemon().getUuid(), mon.level().dimension().location().toString(),
                    CompanionBonds.CONFIG.friendship.petSessionExpiryTicks);
        });
        // Tell clients to play the petting animation.
        CompanionNetworking.broadcastPettingAnimation(player, mon, true);
    }

    /**
     * Removes the session without broadcasting a stop, unlike the ServerPlayer overload.
     */
    public static void stop(UUID playerUuid) {
        SESSIONS.remove(playerUuid);
    }

    public static void stop(ServerPlayer player) {
        if (player == null) return;
        Session session = SESSIONS.remove(player.getUUID());
        // Tell clients to stop the animation for the session's entity, or -1 when there was no session.
        CompanionNetworking.broadcastPettingAnimation(player, session == null ? -1 : session.entityId, false);
    }

    public static int sessionCount() {
        return SESSIONS.size();
    }

    public static void tick(ServerPlayer player) {
        Session session = SESSIONS.get(player.getUUID());
        if (session == null) return;
        // The expiry is decremented before any other check: a session started with 40 ends on its
        // 40th tick unless start refreshes it.
        if (--session.expireIn <= 0) { stop(player); return; }

        if (!(player.level().getEntity(session.entityId) instanceof PokemonEntity mon)) {
            stop(player);
            return;
        }
        if (mon.getPokemon().isFainted()) {
            stop(player);
            return;
        }
        double range = CompanionBonds.CONFIG.friendship.pettingRange;
        if (player.distanceToSqr(mon) > range * range) {
            stop(player);
            return;
        }
        session.ticks++;
        // Every 18th session tick shows hearts, three at friendship tier 3 or above and one
        // otherwise, with a 12% chance of a chime.
        if (session.ticks % 18 == 0) {
            Particles.hearts(mon, CompanionBonds.CONFIG.tierForFriendship(mon.getPokemon().getFriendship()) >= 3 ? 3 : 1);
            if (player.getRandom().nextFloat() < 0.12F) mon.level().playSound(null, mon.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.NEUTRAL, 0.25F, 1.8F);
        }
        // Anyone can pet and see the effects, but only the owner earns friendship; with an
        // interval of 60, awards fall on session ticks 60, 120 and so on.
        if (PokemonUtil.isOwnedBy(mon, player) && session.ticks % CompanionBonds.CONFIG.friendship.pettingGainIntervalTicks == 0) {
            awardPettingFriendship(player, mon);
        }
    }


    private static void awardPettingFriendship(ServerPlayer player, PokemonEntity mon) {
        if (CompanionBonds.DATA == null) return;
        Pokemon pokemon = mon.getPokemon();
        PokemonBondState state = CompanionBonds.DATA.pokemon(pokemon.getUuid());
        state.ownerUuid = player.getUUID();
        state.lastKnownName = PokemonUtil.displayName(pokemon);
        // The day index is dayTime / 24000, so a day time of 50000 is day 2, and daily counters
        // reset when it changes.
        state.resetDailyIfNeeded(player.level().getDayTime() / 24000L);

        // Contests still reward continued headpats even after the daily friendship cap is reached.
        state.headpatsGiven++;
        state.shinyLeafMoodBoost = Math.min(CompanionBonds.CONFIG.shinyLeaves.maxMoodBoost, state.shinyLeafMoodBoost + 1);
        ContestStatManager.tryAdd(pokemon,
                ContestStat.CUTE,
                CompanionBonds.CONFIG.contest.cuteHeadpatGain,
                ContestGainReason.HEADPAT);

        // Daily cap on friendship gained from petting.
        if (state.pettingGainToday >= CompanionBonds.CONFIG.friendship.maxPettingGainPerMinecraftDay) return;

        int before = pokemon.getFriendship();
        boolean changed = pokemon.incrementFriendship(FriendshipBraceletLogic.boostFriendshipGain(pokemon, CompanionBonds.CONFIG.friendship.pettingGain), true);
        if (!changed) return;

        // The cap counts the friendship actually gained, not the amount asked for, so a gain
        // clipped at the top counts only what was added.
        int gained = pokemon.getFriendship() - before;
        state.pettingGainToday += Math.max(0, gained);

        if (!state.firstPetAwarded) {
            state.firstPetAwarded = true;
            AdvancementHelper.grant(player, "first_pet");
        }

        int tier = CompanionBonds.CONFIG.tierForFriendship(pokemon.getFriendship());
        // Only about one award in ten shows a message, chosen by the current tier.
        if (CompanionMessages.shouldShow(pokemon) && player.getRandom().nextFloat() < 0.10F) {
            String key = CompanionMessages.petKey(tier);
            PokemonUtil.send(player, CompanionBonds.CONFIG.visuals.showMessagesInActionBar,
                    Component.translatable(key, PokemonUtil.displayName(pokemon)).withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        }
        // Passing the values from before and after lets threshold crossings be detected for this
        // one award.
        CompanionEvents.checkFriendshipThresholds(player, mon, state, before, pokemon.getFriendship());
    }

    /**
     * Ticks every listed player first, then walks the sessions and removes, through the iterator,
     * any whose player is not in the list.
     */
    public static void tickAll(Iterable<ServerPlayer> players) {
        for (ServerPlayer player : players) tick(player);
        // Cleanup for disconnected players.
        Iterator<Map.Entry<UUID, Session>> it = SESSIONS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Session> entry = it.next();
            UUID uuid = entry.getKey();
            boolean online = false;
            for (ServerPlayer player : players) if (player.getUUID().equals(uuid)) { online = true; break; }
            if (!online) {
                // The list of players and the stored UUID are used here because the departed
                // player has no ServerPlayer left to pass.
                CompanionNetworking.broadcastPettingAnimation(players, uuid, entry.getValue().entityId, false);
                it.remove();
            }
        }
    }

    private static class Session {
        int entityId; UUID pokemonUuid; String dimension; int expireIn; int ticks;
        Session(int entityId, UUID pokemonUuid, String dimension, int expireIn) {
            this.entityId = entityId; this.pokemonUuid = pokemonUuid; this.dimension = dimension; this.expireIn = expireIn;
        }
    }
}
