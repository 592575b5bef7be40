/*
 * Registers the mod's network payloads and handles each one: five client-to-server requests (start
 * or stop petting, choose a contest effect, mute companion messages, opt out of petting, edit the
 * config) and six server-to-client messages that open a screen or play another player's petting
 * animation. Every handler defers its work with context.enqueueWork, so it runs on the main game
 * thread instead of the network thread. Server handlers re-check the sender, the party slot, the
 * loaded saved data and the config before they change PokemonBondState or PettingSystem. They
 * reply through PokemonUtil.send or with a new payload. Client handlers load their target class by
 * name through reflection and log a failure instead of throwing.
 */
package com.example.companionbonds.network;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.example.companionbonds.CompanionBonds;
import com.example.companionbonds.config.ConfigMenuSpec;
import com.example.companionbonds.contest.ContestEffect;
import com.example.companionbonds.data.PokemonBondState;
import com.example.companionbonds.system.PettingSystem;
import com.example.companionbonds.util.PokemonUtil;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Holds only static members; the private constructor prevents instances.
 */
public final class CompanionNetworking {
    private CompanionNetworking() {
    }

    /**
     * Every payload is registered under the "companion_bonds" registrar. A playToServer entry is
     * decoded and handled on the server, and a playToClient entry is decoded and handled on the
     * client. To add a payload, add one line here with its TYPE, its CODEC and its handler.
     */
    public static void registerCommon(RegisterPayloadHandlersEvent event) {
        event.registrar("companion_bonds")
                .playToServer(PettingStatePayload.TYPE, PettingStatePayload.CODEC, CompanionNetworking::handlePettingPacket)
                .playToServer(SelectContestEffectPayload.TYPE, SelectContestEffectPayload.CODEC, CompanionNetworking::handleSelectContestEffect)
                .playToServer(ToggleContestMessagesPayload.TYPE, ToggleContestMessagesPayload.CODEC, CompanionNetworking::handleToggleContestMessages)
                .playToServer(TogglePettingPayload.TYPE, TogglePettingPayload.CODEC, CompanionNetworking::handleTogglePetting)
                .playToServer(UpdateConfigValuePayload.TYPE, UpdateConfigValuePayload.CODEC, CompanionNetworking::handleUpdateConfig)
                .playToClient(OpenContestScreenPayload.TYPE, OpenContestScreenPayload.CODEC, CompanionNetworking::handleOpenContestScreen)
                .playToClient(OpenConfigScreenPayload.TYPE, OpenConfigScreenPayload.CODEC, CompanionNetworking::handleOpenConfigScreen)
                .playToClient(OpenJournalGuidePayload.TYPE, OpenJournalGuidePayload.CODEC, CompanionNetworking::handleOpenJournalGuide)
                .playToClient(OpenTrainerCardScreenPayload.TYPE, OpenTrainerCardScreenPayload.CODEC, CompanionNetworking::handleOpenTrainerCardScreen)
                .playToClient(OpenShinyLeafCertificatePayload.TYPE, OpenShinyLeafCertificatePayload.CODEC, CompanionNetworking::handleOpenShinyLeafCertificate)
                .playToClient(PettingAnimationPayload.TYPE, PettingAnimationPayload.CODEC, CompanionNetworking::handlePettingAnimation);
    }

    /**
     * A null mon is sent as entity id -1, so a stop can be broadcast without a target. A null
     * player sends nothing.
     */
    public static void broadcastPettingAnimation(ServerPlayer player, PokemonEntity mon, boolean active) {
        if (player == null) return;
        broadcastPettingAnimation(player, mon == null ? -1 : mon.getId(), active);
    }

    /**
     * Sends the payload to every player in the same ServerLevel within 48 blocks, including the
     * petting player, whose own distance is 0. The check compares squared distances. radiusSqr is
     * 2304, so a viewer 40 blocks away (1600) receives the payload and one 50 blocks away (2500)
     * does not. Nothing is sent if the player is null or is not in a ServerLevel.
     */
    public static void broadcastPettingAnimation(ServerPlayer player, int entityId, boolean active) {
        if (player == null || !(player.level() instanceof ServerLevel level)) return;
        PettingAnimationPayload payload = new PettingAnimationPayload(player.getUUID(), entityId, active);
        double radiusSqr = 48.0 * 48.0;
        for (ServerPlayer viewer : level.players()) {
            if (viewer.distanceToSqr(player) <= radiusSqr) {
                PacketDistributor.sendToPlayer(viewer, payload);
            }
        }
    }

    /**
     * Takes the petting player's UUID and an explicit audience instead of a live player. It sends
     * to each non-null viewer with no distance filter. A null viewers list or a null UUID sends
     * nothing.
     */
    public static void broadcastPettingAnimation(Iterable<ServerPlayer> viewers, UUID playerUuid, int entityId, boolean active) {
        if (viewers == null || playerUuid == null) return;
        PettingAnimationPayload payload = new PettingAnimationPayload(playerUuid, entityId, active);
        for (ServerPlayer viewer : viewers) {
            if (viewer != null) {
                PacketDistributor.sendToPlayer(viewer, payload);
            }
        }
    }

    /**
     * Runs on the client. The animation class is looked up by name at run time, so this common
     * class holds no direct reference to it. Only the player UUID and the active flag are passed
     * on; entityId is not used here. Any failure, including a missing class, is logged at debug
     * level and dropped.
     */
    private static void handlePettingAnimation(PettingAnimationPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            try {
                Class<?> state = Class.forName("com.example.companionbonds.client.HeadpatAnimationState");
                state.getMethod("setRemote", UUID.class, boolean.class).invoke(null, payload.playerUuid(), payload.active());
            } catch (Throwable throwable) {
                CompanionBonds.LOGGER.debug("Unable to apply remote Perfect Partners petting animation", throwable);
            }
        });
    }

    /**
     * Any of these forces a stop: petting disabled in the config, no saved data loaded, or the
     * player's own opt-out. An inactive payload also stops petting. A start request is then
     * dropped without stopping if the id does not resolve to a PokemonEntity in the player's
     * level. It is also dropped if the player doesn't own it, it is out of range, the player is
     * sneaking, or the main hand is not empty.
     */
    private static void handlePettingPacket(PettingStatePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            if (!CompanionBonds.CONFIG.friendship.enablePetting || CompanionBonds.DATA == null || CompanionBonds.DATA.player(player.getUUID()).pettingDisabled) {
                PettingSystem.stop(player);
                return;
            }
            if (!payload.active()) {
                PettingSystem.stop(player);
                return;
            }
            Entity entity = player.level().getEntity(payload.entityId());
            if (!(entity instanceof PokemonEntity mon)) return;
            if (!PokemonUtil.isOwnedBy(mon, player)) return;
            // Squared comparison: with a pettingRange of 4 the limit is 16, so a Pokémon 5 blocks
            // away (25) is rejected.
            if (player.distanceToSqr(mon) > CompanionBonds.CONFIG.friendship.pettingRange * CompanionBonds.CONFIG.friendship.pettingRange) return;
            if (player.isShiftKeyDown()) return;
            if (!player.getMainHandItem().isEmpty()) return;
            PettingSystem.start(player, mon);
        });
    }

    /**
     * Party slots are numbered 1 to 6, and any other slot is ignored before lookup. An unknown
     * effect name, where fromString returns null, is dropped without a reply, as is an effect not
     * unlocked for this Pokémon's bond state. On success the effect id is stored in the state, and
     * the player gets a confirmation in the effect's colour.
     */
    private static void handleSelectContestEffect(SelectContestEffectPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            if (payload.slot() < 1 || payload.slot() > 6) return;
            Optional<Pokemon> maybe = PokemonUtil.partyPokemon(player, payload.slot());
            if (maybe.isEmpty()) return;
            if (CompanionBonds.DATA == null) return;
            Pokemon pokemon = maybe.get();
            PokemonBondState state = CompanionBonds.DATA.pokemon(pokemon.getUuid());
            ContestEffect effect = ContestEffect.fromString(payload.effect());
            if (effect == null || !effect.isUnlocked(state)) return;
            state.selectedContestEffect = effect.id;
            PokemonUtil.send(player, true, Component.translatable("message.companion_bonds.effect_selected", Component.translatable(effect.translatableKey()), PokemonUtil.displayName(pokemon)).withStyle(effect.color));
        });
    }

    /**
     * Flips the muted flag for the party Pokémon in slot 1 to 6, so sending the payload twice
     * restores the original setting. The confirmation is grey when the Pokémon is now muted and
     * aqua when messages are enabled again.
     */
    private static void handleToggleContestMessages(ToggleContestMessagesPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            if (payload.slot() < 1 || payload.slot() > 6) return;
            Optional<Pokemon> maybe = PokemonUtil.partyPokemon(player, payload.slot());
            if (maybe.isEmpty()) return;
            if (CompanionBonds.DATA == null) return;
            Pokemon pokemon = maybe.get();
            PokemonBondState state = CompanionBonds.DATA.pokemon(pokemon.getUuid());
            state.companionMessagesMuted = !state.companionMessagesMuted;
            PokemonUtil.send(player, true, Component.translatable(state.companionMessagesMuted ? "message.companion_bonds.messages_muted" : "message.companion_bonds.messages_enabled", PokemonUtil.displayName(pokemon)).withStyle(state.companionMessagesMuted ? ChatFormatting.GRAY : ChatFormatting.AQUA));
        });
    }

    /**
     * Edits require permission level 3, and lower players are ignored silently. When
     * ConfigMenuSpec.apply accepts the key and value, the config is saved. The sender then gets a
     * fresh OpenConfigScreenPayload built from the updated CONFIG with canEdit true, which opens
     * the menu again with the new values. A rejected edit gets no reply.
     */
    private static void handleUpdateConfig(UpdateConfigValuePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            if (!player.hasPermissions(3)) return;
            if (ConfigMenuSpec.apply(payload.key(), payload.value())) {
                CompanionBonds.saveConfig();
                PacketDistributor.sendToPlayer(player, new OpenConfigScreenPayload(ConfigMenuSpec.serialize(CompanionBonds.CONFIG), true));
            }
        });
    }

    /**
     * Flips the player's petting opt-out in saved data and reports the new state. Turning petting
     * off also ends any session in progress through PettingSystem.stop. Turning it back on starts
     * nothing.
     */
    private static void handleTogglePetting(TogglePettingPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            if (CompanionBonds.DATA == null) return;
            boolean disabled = !CompanionBonds.DATA.player(player.getUUID()).pettingDisabled;
            CompanionBonds.DATA.player(player.getUUID()).pettingDisabled = disabled;
            if (disabled) {
                PettingSystem.stop(player);
            }
            PokemonUtil.send(player, true, Component.translatable(disabled ? "message.companion_bonds.petting_disabled" : "message.companion_bonds.petting_enabled").withStyle(disabled ? ChatFormatting.GRAY : ChatFormatting.AQUA));
        });
    }

    /**
     * Runs on the client. It passes the payload to the config screen opener, which is loaded by
     * name. A failure is logged as a warning and no screen opens.
     */
    private static void handleOpenConfigScreen(OpenConfigScreenPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            try {
                Class<?> opener = Class.forName("com.example.companionbonds.client.ConfigMenuScreenOpener");
                opener.getMethod("open", OpenConfigScreenPayload.class).invoke(null, payload);
            } catch (Throwable throwable) {
                CompanionBonds.LOGGER.warn("Unable to open Perfect Partners config screen", throwable);
            }
        });
    }

    /**
     * Same reflective pattern: the named class must have a static open method taking exactly this
     * payload type, or a warning is logged instead.
     */
    private static void handleOpenContestScreen(OpenContestScreenPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            try {
                Class<?> opener = Class.forName("com.example.companionbonds.client.ContestScreenOpener");
                opener.getMethod("open", OpenContestScreenPayload.class).invoke(null, payload);
            } catch (Throwable throwable) {
                CompanionBonds.LOGGER.warn("Unable to open Perfect Partners Contest screen", throwable);
            }
        });
    }

    /**
     * Same reflective pattern as the other screen openers, for the journal guide.
     */
    private static void handleOpenJournalGuide(OpenJournalGuidePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            try {
                Class<?> opener = Class.forName("com.example.companionbonds.client.JournalGuideScreenOpener");
                opener.getMethod("open", OpenJournalGuidePayload.class).invoke(null, payload);
            } catch (Throwable throwable) {
                CompanionBonds.LOGGER.warn("Unable to open Perfect Partners journal guide", throwable);
            }
        });
    }

    /**
     * Same reflective pattern, for the trainer card screen.
     */
    private static void handleOpenTrainerCardScreen(OpenTrainerCardScreenPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            try {
                Class<?> opener = Class.forName("com.example.companionbonds.client.TrainerCardScreenOpener");
                opener.getMethod("open", OpenTrainerCardScreenPayload.class).invoke(null, payload);
            } catch (Throwable throwable) {
                CompanionBonds.LOGGER.warn("Unable to open Perfect Partners Trainer Card", throwable);
            }
        });
    }

    /**
     * Same reflective pattern, for the certificate screen.
     */
    private static void handleOpenShinyLeafCertificate(OpenShinyLeafCertificatePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            try {
                Class<?> opener = Class.forName("com.example.companionbonds.client.ShinyLeafCertificateScreenOpener");
                opener.getMethod("open", OpenShinyLeafCertificatePayload.class).invoke(null, payload);
            } catch (Throwable throwable) {
                CompanionBonds.LOGGER.warn("Unable to open Perfect Partners Shiny Leaf Certificate", throwable);
            }
        });
    }
}
