/*
 * Drives the mod's server-side upkeep from the server tick: tickServer runs global systems each
 * tick plus a once-a-second pass, then tickPlayer handles each online player. Per player it finds
 * the nearest sent-out partner, updates its bond state every tick (gift effect, contest particles,
 * low-HP count, walking), and once a second runs utilities, gift rolls, bracelet battle state and
 * ambient messages. The WALKED set links the two rates: trackWalking adds a player on any tick
 * they walk with the partner, and the per-second pass removes them to decide on a walking line.
 */
package com.example.companionbonds.system;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.example.companionbonds.CompanionBonds;
import com.example.companionbonds.contest.ContestParticles;
import com.example.companionbonds.contest.ContestStatManager;
import com.example.companionbonds.data.PlayerBondState;
import com.example.companionbonds.data.PokemonBondState;
import com.example.companionbonds.util.PokemonUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Hands server time on to the mod's systems: every tick, once a second, and the walking bookkeeping.
 */
public final class CompanionTicker {
    /** A move longer than this in one tick is a jump (teleport, respawn), not walking. */
    private static final double MAX_STEP_BLOCKS = 10.0D;
    /**
     * Blocks added on each side of the player's bounding box when searching for the player's
     * pastured Pokémon.
     */
    private static final double PASTURE_RANGE = 8.0D;
    // Players who walked with their partner since the last once-a-second pass.
    private static final Set<UUID> WALKED = new HashSet<>();

    private CompanionTicker() {}

    public static void tickServer(MinecraftServer server) {
        // Nothing runs until config and saved data exist, so the helpers below read CONFIG and
        // DATA without further checks.
        if (server == null || CompanionBonds.CONFIG == null || CompanionBonds.DATA == null) return;
        // Copying gives a fixed snapshot, so players joining or leaving mid-tick cannot change the
        // loop.
        List<ServerPlayer> players = new ArrayList<>(server.getPlayerList().getPlayers());
        PettingSystem.tickAll(players);
        PokemonUtil.tickPersistentActionBarMessages(server);
        // True on every 20th server tick, i.e. once a second at 20 ticks per second; tick 40
        // counts, tick 41 does not.
        boolean second = server.getTickCount() % 20 == 0;
        if (second) RandolphSystem.tick(server);
        for (ServerPlayer player : players) {
            tickPlayer(player, second);
        }
    }

    private static void tickPlayer(ServerPlayer player, boolean second) {
        long gameTime = player.level().getGameTime();
        PokemonEntity partner = PokemonUtil.nearestActivePartyPokemon(player,
                CompanionBonds.CONFIG.friendship.maxCompanionDistance).orElse(null);
        PokemonBondState state = partner == null ? null : CompanionBonds.DATA.pokemon(partner.getPokemon().getUuid());
        if (partner != null) {
            GiftSystem.tickPendingGiftEffect(partner, state);
            ContestParticles.tickMaxStatParticles(partner, state);
            countLowHp(partner.getPokemon(), state);
        }
        // Runs every tick even without a partner, so the saved position stays current and a step
        // is never measured across a gap.
        trackWalking(player, partner, state, gameTime);
        if (!second) return;

        PartnerUtilitySystem.tick(player);
        if (partner != null) rollGift(player, partner, state, gameTime);
        for (int slot = 1; slot <= 6; slot++) {
            PokemonUtil.partyPokemon(player, slot).ifPresent(FriendshipBraceletLogic::tickBattleState);
        }
        // remove both reads and clears the flag, so a walking line needs fresh movement in each
        // one-second window.
        ambientMessage(player, partner, WALKED.remove(player.getUUID()), gameTime);
    }

    /** Ticks spent at or below a quarter of max HP, read when the partner is healed. */
    private static void countLowHp(Pokemon pokemon, PokemonBondState state) {
        // Quarter of max HP, at least 1: max 45 gives 11, so HP of 11 or less counts; max 3 gives
        // 0, raised to 1. Any tick above the line resets the count, so it measures an unbroken
        // stretch.
        if (pokemon.getCurrentHealth() <= Math.max(1, pokemon.getMaxHealth() / 4)) {
            state.lowHpSeenTicks++;
        } else {
            state.lowHpSeenTicks = 0;
        }
    }

    private static void rollGift(ServerPlayer player, PokemonEntity partner, PokemonBondState state, long gameTime) {
        // Only a gift that appears during this roll is announced; one already pending stays
        // silent.
        boolean hadGift = state.hasPendingGift();
        GiftSystem.tickGiftRoll(player, partner, state, gameTime);
        if (hadGift || !state.hasPendingGift() || !CompanionMessages.shouldShow(partner.getPokemon())) return;
        // A missing rarity falls back to common, which like any unlisted rarity shows in gray.
        String rarity = state.pendingGift.rarity == null ? "common" : state.pendingGift.rarity;
        ChatFormatting color = switch (rarity) {
            case "special" -> ChatFormatting.LIGHT_PURPLE;
            case "rare" -> ChatFormatting.AQUA;
            case "better" -> ChatFormatting.BLUE;
            default -> ChatFormatting.GRAY;
        };
        PokemonUtil.send(player, CompanionBonds.CONFIG.visuals.showMessagesInActionBar,
                Component.translatable(CompanionMessages.giftKey(rarity), PokemonUtil.displayName(partner.getPokemon()))
                        .withStyle(color, ChatFormatting.ITALIC));
    }

    /** The player's movement since the last tick counts for the partner walking along. */
    private static void trackWalking(ServerPlayer player, PokemonEntity partner, PokemonBondState state, long gameTime) {
        PlayerBondState playerState = CompanionBonds.DATA.player(player.getUUID());
        double dx = player.getX() - playerState.lastX;
        double dz = player.getZ() - playerState.lastZ;
        // Horizontal distance only, and 0 when no position was saved yet; dx 3 and dz 4 give 5
        // blocks.
        double moved = playerState.hasLastPos ? Math.sqrt(dx * dx + dz * dz) : 0.0D;
        playerState.lastX = player.getX();
        playerState.lastY = player.getY();
        playerState.lastZ = player.getZ();
        playerState.hasLastPos = true;
        // No partner, zero movement or a jump over 10 blocks leaves just the position update
        // above.
        if (partner == null || state == null || moved <= 0.0D || moved > MAX_STEP_BLOCKS) return;
        Pokemon pokemon = partner.getPokemon();
        if (pokemon.isFainted()) return;

        WALKED.add(player.getUUID());
        state.lifetimeDistance += moved;
        state.giftDistanceAccumulator += moved;
        ContestStatManager.addWalkingProgress(pokemon, state, moved);
        ShinyLeafSystem.onPartnerWalked(player, partner, state, moved, gameTime);

        // Friendship from following: one step per walkingGainIntervalBlocks, capped per Minecraft day.
        state.walkingAccumulator += moved;
        // The interval is at least 1 block, so a configured 0 cannot make the loop spin forever.
        double step = Math.max(1, CompanionBonds.CONFIG.friendship.walkingGainIntervalBlocks);
        // Each full interval is one friendship step: with a 20-block interval an accumulator of 45
        // yields two steps and keeps 5.
        while (state.walkingAccumulator >= step) {
            state.walkingAccumulator -= step;
            // The day number is day time over 24000 ticks, so daily counters reset when the
            // Minecraft day changes.
            state.resetDailyIfNeeded(player.level().getDayTime() / 24000L);
            // At the cap the interval is still used up, so distance walked at the cap is not saved
            // for later.
            if (state.walkingGainToday >= CompanionBonds.CONFIG.friendship.maxWalkingGainPerMinecraftDay) continue;
            int before = pokemon.getFriendship();
            int gain = FriendshipBraceletLogic.boostFriendshipGain(pokemon, CompanionBonds.CONFIG.friendship.walkingGain);
            if (!pokemon.incrementFriendship(gain, true)) continue;
            // The cap counts friendship actually gained, so a gain clipped at the friendship
            // maximum counts only what was added.
            state.walkingGainToday += Math.max(0, pokemon.getFriendship() - before);
            CompanionEvents.checkFriendshipThresholds(player, partner, state, before, pokemon.getFriendship());
        }
    }

    /** Now and then a line from a pastured Pokémon nearby, else from the partner walking along. */
    private static void ambientMessage(ServerPlayer player, PokemonEntity partner, boolean walked, long gameTime) {
        // Only the first owned pasture Pokémon found in range is used, in the order the level
        // returns entities.
        PokemonEntity pastured = player.serverLevel().getEntitiesOfClass(PokemonEntity.class,
                        player.getBoundingBox().inflate(PASTURE_RANGE),
                        mon -> PokemonUtil.isOwnedBy(mon, player) && PokemonUtil.isPasturePokemonEntity(mon))
                .stream().findFirst().orElse(null);
        // A nearby pasture Pokémon takes priority; the partner speaks only if the player walked
        // with it this second.
        PokemonEntity mon = pastured != null ? pastured : walked ? partner : null;
        if (mon == null || !CompanionMessages.shouldShow(mon.getPokemon())) return;
        PokemonBondState state = CompanionBonds.DATA.pokemon(mon.getPokemon().getUuid());
        // The cooldown lives in each Pokémon's own bond state, so every Pokémon waits out its own
        // interval.
        if (gameTime - state.lastAmbientMessageTick < CompanionBonds.CONFIG.visuals.ambientMessageIntervalTicks) return;
        state.lastAmbientMessageTick = gameTime;
        String name = PokemonUtil.displayName(mon.getPokemon());
        int tier = CompanionBonds.CONFIG.tierForFriendship(mon.getPokemon().getFriendship());
        String text = pastured != null ? CompanionMessages.pastureText(name, tier) : CompanionMessages.walkingText(name, tier);
        PokemonUtil.send(player, CompanionBonds.CONFIG.visuals.showMessagesInActionBar,
                Component.literal(text).withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
    }
}
