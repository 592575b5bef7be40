/*
 * Runs a wandering contest judge NPC that appears near players, reviews a companion's contest
 * stats and then leaves. A periodic tick first despawns judges whose time is up, then rolls a
 * spawn chance for each non-spectating player who has no judge in range. Spawning from the tick or
 * from a command goes through spawnAt, which tags the entity and records its despawn game time in
 * the shared DESPAWN_AT map that cleanup reads. A judge is recognised by its tag or by its NPC
 * class id. Interacting within range makes it pick a Pokemon and report that Pokemon's strongest
 * contest stat, its bond and its total poise.
 */
package com.example.companionbonds.system;

import com.cobblemon.mod.common.api.npc.NPCClass;
import com.cobblemon.mod.common.api.npc.NPCClasses;
import com.cobblemon.mod.common.entity.npc.NPCEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.example.companionbonds.CompanionBonds;
import com.example.companionbonds.contest.ContestStat;
import com.example.companionbonds.data.PokemonBondState;
import com.example.companionbonds.util.PokemonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public final class RandolphSystem {
    private RandolphSystem() {}

    private static final String TAG = "companion_bonds.randolph";
    /**
     * Maps each spawned judge's UUID to the level game time at or after which cleanup discards it.
     */
    private static final Map<UUID, Long> DESPAWN_AT = new HashMap<>();
    /**
     * Counts in steps of 20 per tick call and is the base for the spawn-check interval.
     */
    private static int tickCounter;

    public static void tick(MinecraftServer server) {
        if (server == null || CompanionBonds.CONFIG == null || !CompanionBonds.CONFIG.randolph.enableRandolph) return;
        // Each call adds 20, so the modulo test below passes only when the counter reaches a
        // multiple of both 20 and checkEvery; with checkEvery 600 a check happens on every 30th
        // call.
        tickCounter += 20;
        // Cleanup runs on every call, before the interval test, so despawns are not held back by
        // the spawn interval.
        cleanup(server);
        // The interval has a floor of 600 whatever the config says.
        int checkEvery = Math.max(600, CompanionBonds.CONFIG.randolph.spawnCheckTicks);
        if (tickCounter % checkEvery != 0) return;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.isSpectator()) continue;
            // The player skips this check when the roll is above the chance, so a chance of 0.25
            // lets about one check in four go ahead.
            if (player.getRandom().nextDouble() > CompanionBonds.CONFIG.randolph.spawnChancePerCheck) continue;
            // Keeps one judge per area instead of stacking a new one on each successful roll.
            if (hasRandolphNearby(player)) continue;
            spawnNear(player);
        }
    }

    public static boolean tryInteract(ServerPlayer player, Entity entity) {
        if (player == null || entity == null || CompanionBonds.CONFIG == null || !CompanionBonds.CONFIG.randolph.enableRandolph) return false;
        // Returns false for anything that is not a judge, so the caller can treat the interaction
        // normally.
        if (!(entity instanceof NPCEntity) || !isRandolph(entity)) return false;
        // A judge out of range still returns true, so the interaction counts as handled but no
        // analysis is given; the squared distance is compared with the squared range to avoid a
        // square root.
        if (player.distanceToSqr(entity) > CompanionBonds.CONFIG.randolph.interactionRange * CompanionBonds.CONFIG.randolph.interactionRange) return true;
        analyze(player);
        return true;
    }

    /**
     * Returns 1 on success and 0 on failure as the command result, and reports any thrown error to
     * the source instead of letting it propagate.
     */
    public static int spawnForCommand(CommandSourceStack source) {
        try {
            ServerLevel level = source.getLevel();
            BlockPos pos = BlockPos.containing(source.getPosition());
            NPCEntity npc = spawnAt(level, pos, 0f);
            if (npc == null) {
                source.sendFailure(Component.literal("Could not spawn Randolph. Is data/companion_bonds/npcs/randolph.json loaded?"));
                return 0;
            }
            source.sendSuccess(() -> Component.literal("Spawned Randolph, the contest judge.").withStyle(ChatFormatting.GOLD), true);
            return 1;
        } catch (Throwable throwable) {
            CompanionBonds.LOGGER.warn("Could not spawn Randolph from command", throwable);
            source.sendFailure(Component.literal("Could not spawn Randolph. Check latest.log for details."));
            return 0;
        }
    }

    /**
     * Returns null when the judge NPC class is not registered, when an argument is null or when
     * the level rejects the entity, and in each of these cases no despawn entry is made.
     */
    private static NPCEntity spawnAt(ServerLevel level, BlockPos pos, float yRot) {
        NPCClass npcClass = NPCClasses.getByIdentifier(CompanionBonds.id("randolph"));
        if (npcClass == null || level == null || pos == null) return null;
        NPCEntity npc = new NPCEntity(level);
        npc.setNpc(npcClass);
        // The tag lets isRandolph recognise the entity without resolving its NPC class.
        npc.addTag(TAG);
        // Adding 0.5 to x and z centres the NPC on the block.
        npc.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0f);
        if (!level.addFreshEntity(npc)) return null;
        // The lifetime is at least 1200 ticks of that level's game time.
        DESPAWN_AT.put(npc.getUUID(), level.getGameTime() + Math.max(1200, CompanionBonds.CONFIG.randolph.despawnTicks));
        return npc;
    }

    private static void spawnNear(ServerPlayer player) {
        try {
            NPCClass npcClass = NPCClasses.getByIdentifier(CompanionBonds.id("randolph"));
            if (npcClass == null) return;
            ServerLevel level = player.serverLevel();
            // The distances are clamped: with a configured minimum of 2 and maximum of 3, minD
            // becomes 4 and maxD becomes 6, so the judge lands 4 to 6 blocks away in a random
            // direction.
            double minD = Math.max(4.0, CompanionBonds.CONFIG.randolph.spawnMinDistance);
            double maxD = Math.max(minD + 2.0, CompanionBonds.CONFIG.randolph.spawnMaxDistance);
            double angle = player.getRandom().nextDouble() * Math.PI * 2.0;
            double dist = minD + player.getRandom().nextDouble() * (maxD - minD);
            BlockPos rough = BlockPos.containing(player.getX() + Math.cos(angle) * dist, player.getY(), player.getZ() + Math.sin(angle) * dist);
            // The heightmap lifts the spot onto the highest motion-blocking block other than
            // leaves, so the judge stands on the surface rather than at the player's height.
            BlockPos pos = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, rough);
            NPCEntity npc = spawnAt(level, pos, player.getRandom().nextFloat() * 360f);
            if (npc != null) {
                PokemonUtil.send(player, true, Component.literal("A judge has appeared. This is normal. Probably.").withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
            }
        } catch (Throwable throwable) {
            // Failures are only logged at debug level, because spawning is a silent background
            // roll.
            CompanionBonds.LOGGER.debug("Could not spawn Randolph", throwable);
        }
    }

    private static boolean hasRandolphNearby(ServerPlayer player) {
        try {
            // The search radius is at least 64 and always reaches 32 blocks beyond the farthest
            // spawn distance.
            AABB box = player.getBoundingBox().inflate(Math.max(64.0, CompanionBonds.CONFIG.randolph.spawnMaxDistance + 32.0));
            return !player.serverLevel().getEntitiesOfClass(NPCEntity.class, box, RandolphSystem::isRandolph).isEmpty();
        } catch (Throwable ignored) {
            // On error the player counts as having a judge nearby, which skips spawning for that
            // check.
            return true;
        }
    }

    private static void cleanup(MinecraftServer server) {
        if (DESPAWN_AT.isEmpty()) return;
        // Look for each tracked judge in every level; one that isn't loaded (its chunk unloaded) keeps its entry.
        DESPAWN_AT.entrySet().removeIf(entry -> {
            for (ServerLevel level : server.getAllLevels()) {
                Entity entity = level.getEntity(entry.getKey());
                // The entity is not in this level, so the search moves on to the next one.
                if (entity == null) continue;
                // An entry for an entity that is already removed is dropped without discarding
                // again.
                if (entity.isRemoved()) return true;
                // Expiry is measured against the game time of the level where the judge was found.
                if (level.getGameTime() >= entry.getValue()) {
                    entity.discard();
                    return true;
                }
                return false;
            }
            return false;
        });
    }

    private static boolean isRandolph(Entity entity) {
        if (entity == null) return false;
        // The tag is checked first, so judges made by spawnAt are matched even if the NPC class
        // lookup below fails.
        if (entity.getTags().contains(TAG)) return true;
        try {
            return entity instanceof NPCEntity npc
                    && npc.getNpc() != null
                    && CompanionBonds.id("randolph").equals(npc.getNpc().getId());
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static void analyze(ServerPlayer player) {
        // A nearby sent-out party Pokemon is preferred, and the party lookup is the fallback when
        // none is within the companion distance.
        Optional<PokemonEntity> active = PokemonUtil.nearestActivePartyPokemon(player, CompanionBonds.CONFIG.friendship.maxCompanionDistance);
        Optional<Pokemon> maybe = active.map(PokemonEntity::getPokemon);
        if (maybe.isEmpty()) maybe = PokemonUtil.partyPokemon(player, 1);
        if (maybe.isEmpty()) {
            player.sendSystemMessage(Component.literal("Randolph: Ah. An empty party. Bold. Very avant-garde.").withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
            return;
        }
        Pokemon pokemon = maybe.get();
        // Without loaded bond data a fresh, unsaved state is used, so the report then shows zero
        // contest stats.
        PokemonBondState state = CompanionBonds.DATA == null ? new PokemonBondState(pokemon.getUuid()) : CompanionBonds.DATA.pokemon(pokemon.getUuid());
        ContestStat best = bestStat(state);
        // The sum is clamped at zero, so negative stats never give a negative total.
        int total = Math.max(0, state.contestCool + state.contestBeauty + state.contestCute + state.contestSmart + state.contestTough);
        String name = PokemonUtil.displayName(pokemon);
        int bond = CompanionBonds.CONFIG.friendshipPercent(pokemon.getFriendship());
        player.sendSystemMessage(Component.literal("Randolph: " + name + ". Hm. Yes. A compact miracle wearing statistics.").withStyle(ChatFormatting.GOLD));
        player.sendSystemMessage(Component.literal("Randolph: Best showing: " + best.displayName + ". Bond: " + bond + "%. Total poise: " + total + ". Splendid? Not yet. Promising? Ghastly much.").withStyle(best.color, ChatFormatting.ITALIC));
    }

    /**
     * Only a strictly greater value replaces the current best, so ties go to the stat checked
     * first in the order COOL, BEAUTY, CUTE, SMART, TOUGH; cool 5 and beauty 5 give COOL, and all
     * zeros give COOL.
     */
    private static ContestStat bestStat(PokemonBondState state) {
        ContestStat best = ContestStat.COOL;
        int value = state.contestCool;
        if (state.contestBeauty > value) { best = ContestStat.BEAUTY; value = state.contestBeauty; }
        if (state.contestCute > value) { best = ContestStat.CUTE; value = state.contestCute; }
        if (state.contestSmart > value) { best = ContestStat.SMART; value = state.contestSmart; }
        if (state.contestTough > value) { best = ContestStat.TOUGH; }
        return best;
    }
}
