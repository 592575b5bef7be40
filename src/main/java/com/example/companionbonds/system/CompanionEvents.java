/*
 * Hooks the mod's game logic into two event buses: NeoForge interaction, login, block-break and
 * damage events, and Cobblemon healing, battle-victory, send-out and battle-start events. Each
 * handler narrows the event to server players or owned Pokémon, then hands off to the companion
 * systems such as Randolph, leaves, cooking, gifts, petting, partner utilities and contest stats.
 * Several handlers first check that the shared CompanionBonds.DATA store exists, then look up
 * per-Pokémon bond state by UUID and change it in place. checkFriendshipThresholds is the one
 * public helper besides register. It turns a friendship change into advancements, a one-time
 * max-friendship announcement and ribbon syncing.
 */
package com.example.companionbonds.system;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.battles.model.actor.EntityBackedBattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonSentEvent;
import com.cobblemon.mod.common.api.events.pokemon.healing.PokemonHealedEvent;
import com.cobblemon.mod.common.battles.ActiveBattlePokemon;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.example.companionbonds.CompanionBonds;
import com.example.companionbonds.contest.ContestGainReason;
import com.example.companionbonds.contest.ContestParticles;
import com.example.companionbonds.contest.ContestRibbonBridge;
import com.example.companionbonds.contest.ContestStat;
import com.example.companionbonds.contest.ContestStatManager;
import com.example.companionbonds.data.PokemonBondState;
import com.example.companionbonds.item.CompanionItems;
import com.example.companionbonds.util.Particles;
import com.example.companionbonds.util.PokemonUtil;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * All game-event hooks the mod listens to.
 */
public final class CompanionEvents {

    /**
     * Static-only holder; the private constructor blocks instances.
     */
    private CompanionEvents() {}

    /**
     * Subscribes every handler, and no handler runs until this is called. NeoForge's addListener
     * infers the event type from each method reference's parameter, so the handler signatures
     * decide which events arrive.
     */
    public static void register() {
        // NeoForge-bus interaction events.
        NeoForge.EVENT_BUS.addListener(CompanionEvents::onEntityInteract);
        NeoForge.EVENT_BUS.addListener(CompanionEvents::onRightClickBlock);
        NeoForge.EVENT_BUS.addListener(CompanionEvents::onPlayerLoggedIn);
        NeoForge.EVENT_BUS.addListener(CompanionEvents::onBlockBreak);
        NeoForge.EVENT_BUS.addListener(CompanionEvents::onLivingDamage);

        // Cobblemon's own event bus.
        CobblemonEvents.POKEMON_HEALED.subscribe(CompanionEvents::onPokemonHealed);
        CobblemonEvents.BATTLE_VICTORY.subscribe(CompanionEvents::onBattleVictory);
        CobblemonEvents.POKEMON_SENT_POST.subscribe(CompanionEvents::onPokemonSent);
        CobblemonEvents.BATTLE_STARTED_POST.subscribe(CompanionEvents::onBattleStarted);
    }

    /**
     * Only server players are passed on, and the journal call runs on each login event.
     */
    private static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            StarterJournalSystem.giveFirstJoinJournal(player);
        }
    }

    /** Server-side right-click on an entity: Randolph first, then Pokémon interactions. */
    private static void onEntityInteract(PlayerInteractEvent.EntityInteractSpecific event) {
        if (event.getLevel().isClientSide()) {
            // Only the server side handles and cancels the interaction.
            return;
        }
        // Non-server players are ignored without cancelling anything.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Only cancel when Randolph actually handles it; otherwise fall through to normal behavior.
        if (RandolphSystem.tryInteract(player, event.getTarget())) {
            event.setCanceled(true);
            return;
        }

        // After the Randolph check, only Pokémon entity targets are handled; other entities keep
        // their normal behavior.
        if (!(event.getTarget() instanceof PokemonEntity pokemonEntity)) return;

        // Leaf handling happens before regular petting.
        boolean shinyLeafUse = event.getHand() == InteractionHand.MAIN_HAND
                && CompanionItems.isShinyLeafItem(player.getMainHandItem());
        // The leaf is applied only to the player's own Pokémon. The event is cancelled only when
        // applyLeaf reports success, so a failed use falls through to the cooking and petting
        // checks.
        if (shinyLeafUse && PokemonUtil.isOwnedBy(pokemonEntity, player)
                && ShinyLeafSystem.applyLeaf(player, pokemonEntity, player.getMainHandItem())) {
            event.setCanceled(true);
            return;
        }

        // Owned-only utility actions take priority over petting.
        if (event.getHand() == InteractionHand.MAIN_HAND
                && PokemonUtil.isOwnedBy(pokemonEntity, player)
                && PartnerUtilitySystem.tryStartCooking(player, pokemonEntity, player.getMainHandItem())) {
            event.setCanceled(true);
            return;
        }

        // Empty-hand right-click is petting. Keep Shift+right-click and normal item-use flows free.
        boolean petGestureRequested = event.getHand() == InteractionHand.MAIN_HAND
                && !player.isShiftKeyDown()
                && player.getMainHandItem().isEmpty();
        // Petting needs both config switches, a loaded data store and the player's own opt-out
        // unset. When DATA is null, the && chain stops before DATA.player is called.
        boolean pettingAllowed = CompanionBonds.CONFIG.friendship.enablePetting
                && CompanionBonds.CONFIG.friendship.enableDirectClickPetting
                && CompanionBonds.DATA != null
                && !CompanionBonds.DATA.player(player.getUUID()).pettingDisabled;
        // The Shift check makes this flag and petGestureRequested mutually exclusive, so only one
        // of them can be true for a click.
        boolean talkGestureRequested = event.getHand() == InteractionHand.MAIN_HAND
                && player.isShiftKeyDown()
                && player.getMainHandItem().isEmpty();
        // Empty-hand Shift+right-click checks the Pokémon for a leaf.
        if (talkGestureRequested) {
            // If no leaf is found the event stays uncancelled. Because petGestureRequested is
            // false on Shift, the rest of the method then does nothing.
            if (ShinyLeafSystem.checkForLeaf(player, pokemonEntity, true)) {
                event.setCanceled(true);
                return;
            }
        }

        // A Pokémon this player does not own can still be petted but never yields a gift, and
        // every other click on it is left uncancelled.
        if (!PokemonUtil.isOwnedBy(pokemonEntity, player)) {
            if (petGestureRequested && pettingAllowed) {
                PettingSystem.start(player, pokemonEntity);
                event.setCanceled(true);
            }
            return;
        }
        // For owned Pokémon a successful acceptGift uses up the gesture, so no petting session
        // starts on that click.
        if (petGestureRequested && pettingAllowed && GiftSystem.acceptGift(player, pokemonEntity)) {
            // An accepted gift is the interaction.
            event.setCanceled(true);
            return;
        }
        // Off-hand events and clicks with an item reach here with both flags false and stay
        // uncancelled.
        if (petGestureRequested && pettingAllowed) {
            PettingSystem.start(player, pokemonEntity);
            event.setCanceled(true);
        }
    }

    /** Block breaking by a player, passed on to partner utilities. Uses the event's block state. */
    private static void onBlockBreak(BlockEvent.BreakEvent event) {
        // The break is only observed and never cancelled, so this handler does not stop it.
        if (event.getPlayer() instanceof ServerPlayer player) {
            PartnerUtilitySystem.onOreBroken(player, event.getState(), event.getPos());
        }
    }

    /** A player damaged by a living attacker, passed on to partner utilities. */
    private static void onLivingDamage(LivingDamageEvent.Post event) {
        // Both sides are filtered: the victim must be a server player and the source's causing
        // entity must be living. Damage with no entity source, or a non-living one, is ignored.
        if (event.getEntity() instanceof ServerPlayer player
                && event.getSource().getEntity() instanceof LivingEntity attacker) {
            PartnerUtilitySystem.onPlayerDamaged(player, attacker);
        }
    }

    /**
     * Compares Block instances by identity against 19 workstations. Any block not listed returns
     * false, including variants that are separate Block instances.
     */
    private static boolean isSmartWorkstation(Block block) {
        return block == Blocks.CRAFTING_TABLE
                || block == Blocks.ENCHANTING_TABLE
                || block == Blocks.ANVIL
                || block == Blocks.CHIPPED_ANVIL
                || block == Blocks.DAMAGED_ANVIL
                || block == Blocks.BARREL
                || block == Blocks.BLAST_FURNACE
                || block == Blocks.BREWING_STAND
                || block == Blocks.CARTOGRAPHY_TABLE
                || block == Blocks.CAULDRON
                || block == Blocks.COMPOSTER
                || block == Blocks.FLETCHING_TABLE
                || block == Blocks.GRINDSTONE
                || block == Blocks.LECTERN
                || block == Blocks.LOOM
                || block == Blocks.SMITHING_TABLE
                || block == Blocks.SMOKER
                || block == Blocks.STONECUTTER
                || block == Blocks.FURNACE;
    }

    /**
     * Fires all friendship-threshold advancements and messages when friendship grows.
     */
    public static void checkFriendshipThresholds(ServerPlayer player, PokemonEntity entity,
                                                  PokemonBondState state, int oldFriendship, int newFriendship) {
        // Both values become percentages through the config first, so the 70 and 100 checks
        // compare percentages, not raw friendship points.
        int oldPercent = CompanionBonds.CONFIG.friendshipPercent(oldFriendship);
        int newPercent = CompanionBonds.CONFIG.friendshipPercent(newFriendship);
        // Fires only on an upward crossing: old 65 and new 72 grants growing_bond, while old 72
        // and new 75 grants nothing.
        if (oldPercent < 70 && newPercent >= 70) {
            AdvancementHelper.grant(player, "growing_bond");
        }
        // The max-friendship block is skipped if the Pokémon was already at 100 before, has not
        // reached 100 now, or was already announced. Old 95 and new 100 with the flag clear
        // continues below.
        if (oldPercent >= 100 || newPercent < 100 || state.maxFriendshipAnnounced) {
            return;
        }

        // The flag is set before the effects, so any later call, even one that reaches 100 again,
        // returns at the check above.
        state.maxFriendshipAnnounced = true;
        AdvancementHelper.grant(player, "best_friends");
        // Only the chat message honours the per-Pokémon mute; the advancement, particles, memory
        // and ribbon calls below run even when muted.
        if (CompanionMessages.shouldShow(entity.getPokemon())) {
            PokemonUtil.send(player, CompanionBonds.CONFIG.visuals.showMessagesInActionBar,
                    Component.translatable("message.companion_bonds.max_friendship",
                                    PokemonUtil.displayName(entity.getPokemon()))
                            .withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.ITALIC));
        }
        Particles.sparkles(entity, 24);
        MemorySystem.addMemory(state, PokemonUtil.displayName(entity.getPokemon()) + " reached max friendship.");
        ContestRibbonBridge.awardBestFriendsRibbon(entity.getPokemon(), state, true);
        ContestRibbonBridge.syncNativeRibbons(entity.getPokemon(), state);
        ContestRibbonBridge.syncProgressRibbons(entity.getPokemon(), state);
    }

    /** Track current ownership on send-out and occasionally show a send-out message. */
    private static void onPokemonSent(PokemonSentEvent.Post event) {
        if (CompanionBonds.DATA == null) return;
        var pokemon = event.getPokemon();
        // Pokémon without an owner player are skipped entirely.
        if (pokemon == null || pokemon.getOwnerPlayer() == null) return;
        var owner = pokemon.getOwnerPlayer();
        // Owner UUID and name are overwritten on every send-out, so the state follows whoever last
        // sent the Pokémon out.
        PokemonBondState state = CompanionBonds.DATA.pokemon(pokemon.getUuid());
        state.ownerUuid = owner.getUUID();
        state.lastKnownName = PokemonUtil.displayName(pokemon);
        // Particles need a live entity; without one the ownership fields above are still updated.
        if (pokemon.getEntity() != null) {
            ContestParticles.burstOnSendOut(pokemon.getEntity(), state);
        }

        if (!CompanionMessages.shouldShow(pokemon)) return;
        // The tier comes from current friendship and picks the message pool inside wildSendOutKey.
        int tier = CompanionBonds.CONFIG.tierForFriendship(pokemon.getFriendship());
        // About 7% of send-outs show a message, rolled on the owner's random source: a roll of
        // 0.05 shows it, 0.5 does not.
        if (owner.getRandom().nextDouble() < 0.07D) {
            PokemonUtil.send(owner, true,
                    Component.translatable(CompanionMessages.wildSendOutKey(tier), PokemonUtil.displayName(pokemon))
                            .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        }
    }

    /** Battle-start particles and occasional message for owned active Pokémon. */
    private static void onBattleStarted(BattleStartedEvent.Post event) {
        if (CompanionBonds.DATA == null || event.getBattle() == null) return;
        // Any throwable is caught and logged at debug. One bad entry ends the loop for the
        // remaining Pokémon but never escapes the event.
        try {
            for (ActiveBattlePokemon active : event.getBattle().getActivePokemon()) {
                // Null active slots and empty battle Pokémon are skipped before any lookup.
                if (active == null || active.getBattlePokemon() == null) continue;
                var pokemon = active.getBattlePokemon().getOriginalPokemon();
                // Only owned Pokémon get particles or messages, so Pokémon without an owner player
                // in the same battle are skipped.
                if (pokemon == null || pokemon.getOwnerPlayer() == null) continue;
                PokemonBondState state = CompanionBonds.DATA.pokemon(pokemon.getUuid());
                if (pokemon.getEntity() != null) {
                    ContestParticles.burstOnSendOut(pokemon.getEntity(), state);
                }
                if (!CompanionMessages.shouldShow(pokemon)) continue;
                var owner = pokemon.getOwnerPlayer();
                int tier = CompanionBonds.CONFIG.tierForFriendship(pokemon.getFriendship());
                // Slightly higher chance than the plain send-out message: 8% here against 7%
                // there.
                if (owner.getRandom().nextDouble() < 0.08D) {
                    PokemonUtil.send(owner, true,
                            Component.translatable(CompanionMessages.battleSendOutKey(tier), PokemonUtil.displayName(pokemon))
                                    .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
                }
            }
        } catch (Throwable throwable) {
            CompanionBonds.LOGGER.debug("Could not send Perfect Partners battle start message", throwable);
        }
    }

    /** Using a workstation grows Smart for the nearest owned, non-fainted Pokémon. */
    private static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().isClientSide()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (CompanionBonds.DATA == null) return;
        // The block is read from the level at the clicked position and filtered before any Pokémon
        // lookup.
        var block = event.getLevel().getBlockState(event.getPos()).getBlock();
        if (!isSmartWorkstation(block)) return;

        // Only the single nearest owned Pokémon within maxCompanionDistance gains Smart, and
        // nothing happens if none is in range. The click is never cancelled, so the workstation
        // still opens.
        PokemonUtil.nearestOwnedPokemon(player, CompanionBonds.CONFIG.friendship.maxCompanionDistance).ifPresent(mon -> {
            Pokemon pokemon = mon.getPokemon();
            // Fainted Pokémon get no gain; this return only leaves the lambda.
            if (pokemon.isFainted()) return;
            ContestStatManager.tryAdd(pokemon, ContestStat.SMART, CompanionBonds.CONFIG.contest.smartWorkstationGain,
                    ContestGainReason.STRATEGY);
        });
    }

    /** Healing a low-HP partner: Beauty growth and an optional memory moment. */
    private static void onPokemonHealed(PokemonHealedEvent event) {
        if (CompanionBonds.DATA == null) return;
        var pokemon = event.getPokemon();
        // A healed Pokémon with no entity out is ignored, as is one whose owner is not a server
        // player.
        var mon = pokemon.getEntity();
        if (mon == null) return;
        if (!(pokemon.getOwnerPlayer() instanceof ServerPlayer player)) return;
        PokemonBondState state = CompanionBonds.DATA.pokemon(pokemon.getUuid());
        // Proceeds if low HP was seen recently (lowHpSeenTicks above 0) or if health is at or
        // below a quarter of max, floored at 1. With max 60 the cutoff is 15: health 15 proceeds,
        // while 16 returns unless ticks are positive. With max 3, 3/4 is 0, so the cutoff becomes
        // 1.
        if (state.lowHpSeenTicks <= 0 && pokemon.getCurrentHealth() > Math.max(1, pokemon.getMaxHealth() / 4)) {
            return;
        }

        // Resetting the counter keeps a second heal from counting the same low-HP episode.
        state.lowHpSeenTicks = 0;
        ContestStatManager.tryAdd(pokemon, ContestStat.BEAUTY, CompanionBonds.CONFIG.contest.beautyHealingGain,
                ContestGainReason.HEALING);
        // The Beauty gain above happens regardless of this switch; only the memory moment is
        // gated.
        if (CompanionBonds.CONFIG.memories.enableMemoryMoments) {
            MemorySystem.tryMemory(player, mon, "healed_low_hp", Component.literal(PokemonUtil.displayName(pokemon)
                    + " seems relieved that you are safe."));
        }
    }

    /** Battle wins reward the non-fainted Pokémon of winning players. */
    private static void onBattleVictory(BattleVictoryEvent event) {
        if (CompanionBonds.DATA == null) return;
        // Each winning actor is handled on its own, so every winning player credits only their own
        // Pokémon.
        for (BattleActor winner : event.getWinners()) {
            // Only credit actors backed by a player.
            Player maybePlayer = null;
            // The entity lookup is guarded, so an actor that throws is treated as not a player and
            // skipped.
            try {
                if (winner instanceof EntityBackedBattleActor<?> backed && backed.getEntity() instanceof Player p) {
                    maybePlayer = p;
                }
            } catch (Throwable ignored) {}
            if (!(maybePlayer instanceof ServerPlayer player)) continue;
            // Every Pokémon in the actor's list is credited unless it is fainted or has no
            // original Pokémon.
            for (BattlePokemon bp : winner.getPokemonList()) {
                Pokemon pokemon = bp.getOriginalPokemon();
                if (pokemon == null || pokemon.isFainted()) continue;
                PokemonBondState state = CompanionBonds.DATA.pokemon(pokemon.getUuid());
                // Wins count even when no entity is out, so the every-tenth check below can pass a
                // milestone without a memory.
                state.battleWins++;
                ContestRibbonBridge.syncProgressRibbons(pokemon, state);
                ContestStatManager.tryAdd(pokemon, ContestStat.COOL, CompanionBonds.CONFIG.contest.coolBattleWinGain,
                        ContestGainReason.BATTLE_WIN);

                // Friendship is read before the gain so the threshold check can see a crossing.
                // With a gain setting of 0 or less, before equals after and no threshold fires.
                int before = pokemon.getFriendship();
                if (CompanionBonds.CONFIG.memories.battleWinFriendshipGain > 0) {
                    // The configured base gain passes through the bracelet boost before it is
                    // applied.
                    pokemon.incrementFriendship(FriendshipBraceletLogic.boostFriendshipGain(pokemon,
                            CompanionBonds.CONFIG.memories.battleWinFriendshipGain), true);
                }
                // Need an entity reference for memories/advancements; if it's not currently out, just count it.
                PokemonEntity mon = pokemon.getEntity();
                if (mon != null) {
                    checkFriendshipThresholds(player, mon, state, before, pokemon.getFriendship());
                    // A memory is tried on win counts 10, 20, 30 and so on. A tenth win reached
                    // while the Pokémon is not out gets none.
                    if (state.battleWins % 10 == 0) {
                        MemorySystem.tryMemory(player, mon, "battle_victory",
                                Component.literal(PokemonUtil.displayName(pokemon) + " looks at you with complete trust."));
                    }
                }
            }
        }
    }
}
