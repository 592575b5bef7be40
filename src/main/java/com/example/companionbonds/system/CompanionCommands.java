/*
 * Builds the /companionbonds command tree and runs each subcommand inline. register() must run
 * once to attach onRegisterCommands, which then builds the tree each time RegisterCommandsEvent is
 * posted. Some branches send payloads that open screens for the calling player, others read or
 * change mod state held in CompanionBonds, and several require permission level 2 or 3. The
 * commandguide branch prints a clickable, colour-coded help list through commandGuide and
 * command(), which reuse the same permission constants for their tags.
 */
package com.example.companionbonds.system;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.example.companionbonds.CompanionBonds;
import com.example.companionbonds.config.ConfigMenuSpec;
import com.example.companionbonds.data.PendingGift;
import com.example.companionbonds.data.PokemonBondState;
import com.example.companionbonds.network.OpenConfigScreenPayload;
import com.example.companionbonds.network.OpenJournalGuidePayload;
import com.example.companionbonds.util.Particles;
import com.example.companionbonds.util.PokemonUtil;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public final class CompanionCommands {
    /**
     * Operator level required for stats and debug_gift; the help list also tags the admin entries
     * with this level.
     */
    private static final int PERMISSION_ADMIN = 2;
    /**
     * Higher level required for config and reload; command() colours help entries at this level or
     * above in red.
     */
    private static final int PERMISSION_CONFIG = 3;

    private CompanionCommands() {}

    /**
     * Only attaches the listener. Nothing is registered until RegisterCommandsEvent is posted, so
     * this must be called before that happens.
     */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(CompanionCommands::onRegisterCommands);
    }

    /**
     * Builds the whole tree in one register call. Branches without requires() are open to every
     * source, but any branch that calls getPlayerOrException fails with a command error when run
     * from a non-player source such as the console.
     */
    private static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("companionbonds")
                .then(Commands.literal("guide")
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                            // Sends the serialised journal pages only to the calling player; the
                            // returned 1 is the success count Brigadier reports.
                            PacketDistributor.sendToPlayer(player, new OpenJournalGuidePayload(JournalGuide.serializedPages()));
                            return 1;
                        }))
                .then(Commands.literal("commandguide")
                        .executes(ctx -> commandGuide(ctx.getSource().getPlayerOrException())))
                .then(Commands.literal("config")
                        .requires(src -> src.hasPermission(PERMISSION_CONFIG))
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                            // Serialises the live CONFIG through the menu spec, so the screen
                            // opens showing the current values.
                            PacketDistributor.sendToPlayer(player, new OpenConfigScreenPayload(ConfigMenuSpec.serialize(CompanionBonds.CONFIG), true));
                            return 1;
                        }))
                .then(Commands.literal("reload")
                        .requires(src -> src.hasPermission(PERMISSION_CONFIG))
                        .executes(ctx -> {
                            // The reload message is sent with the broadcast flag true, so other
                            // operators also see it; stats passes false and replies only to the
                            // caller.
                            CompanionBonds.reloadConfig();
                            ctx.getSource().sendSuccess(() -> Component.translatable("command.companion_bonds.reload"), true);
                            return 1;
                        }))
                .then(Commands.literal("stats")
                        .requires(src -> src.hasPermission(PERMISSION_ADMIN))
                        .executes(ctx -> {
                            // Reports 0 stored states instead of throwing when DATA is null; the
                            // session count comes from PettingSystem.
                            int states = CompanionBonds.DATA == null ? 0 : CompanionBonds.DATA.pokemonStates.size();
                            ctx.getSource().sendSuccess(() -> Component.translatable(
                                    "command.companion_bonds.stats", states, PettingSystem.sessionCount()), false);
                            return 1;
                        }))
                .then(Commands.literal("memories")
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                            // Picks the nearest owned Pokémon within the 8.0 distance passed.
                            // Returning 0 tells Brigadier the command failed.
                            Optional<PokemonEntity> maybe = PokemonUtil.nearestOwnedPokemon(player, 8.0);
                            if (maybe.isEmpty()) {
                                ctx.getSource().sendFailure(Component.literal("No owned Pokémon nearby."));
                                return 0;
                            }
                            MemorySystem.showMemoryLog(player, maybe.get());
                            return 1;
                        }))
                .then(Commands.literal("debug_gift")
                        .requires(src -> src.hasPermission(PERMISSION_ADMIN))
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                            // Searches with a wider distance of 16.0 than the memories branch
                            // uses.
                            Optional<PokemonEntity> maybe = PokemonUtil.nearestOwnedPokemon(player, 16.0);
                            if (maybe.isEmpty()) {
                                ctx.getSource().sendFailure(Component.literal("No owned Pokémon nearby."));
                                return 0;
                            }
                            PokemonEntity mon = maybe.get();
                            // The bond state is looked up by the Pokémon's UUID, not by the
                            // entity.
                            PokemonBondState state = CompanionBonds.DATA.pokemon(mon.getPokemon().getUuid());
                            // The tier comes from the config mapping for the Pokémon's current
                            // friendship, so the forced gift is drawn from the tier that
                            // friendship value maps to.
                            PendingGift gift = GiftSystem.forceGift(mon.getPokemon(), CompanionBonds.CONFIG.tierForFriendship(mon.getPokemon().getFriendship()));
                            if (gift == null) {
                                ctx.getSource().sendFailure(Component.literal("No valid gift could be generated. Check gift item IDs/config."));
                                return 0;
                            }
                            // This line is reached only with a non-null gift. A failed generation
                            // therefore leaves any earlier pending gift in place, while a success
                            // overwrites it.
                            state.pendingGift = gift;
                            PokemonUtil.send(player, false, Component.literal(PokemonUtil.displayName(mon.getPokemon()) + " found a debug gift: " + gift.item + " x" + gift.count));
                            Particles.gift(mon);
                            return 1;
                        }))
        );
    }

    /**
     * Prints a gold heading, then one line per command in a fixed order: open commands at level 0,
     * then admin at level 2, then config at level 3. Every player can run this and sees all
     * entries, including those they lack permission for.
     */
    private static int commandGuide(ServerPlayer player) {
        player.sendSystemMessage(Component.literal("Perfect Partners Commands").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        command(player, "/companionbonds guide", "Open the in-game journal guide.", 0);
        command(player, "/companionbonds memories", "Show nearby partner memories.", 0);
        command(player, "/contest", "Open the Contest/partner tracker.", 0);
        command(player, "/contest party", "Show your party's partner summary.", 0);
        command(player, "/contest shout <slot>", "Share a partner's contest card.", 0);
        command(player, "/contest aura <slot> <aura>", "Choose an unlocked aura.", 0);
        command(player, "/trainercard [slot]", "Open the Trainer Card.", 0);
        command(player, "/leafcertificate [slot]", "Open a Leaf Crown certificate.", 0);
        command(player, "/contest admin set <player> <slot> <stat> <value>", "Set one Contest stat.", PERMISSION_ADMIN);
        command(player, "/contest admin add <player> <slot> <stat> <amount>", "Add or subtract Contest stat points.", PERMISSION_ADMIN);
        command(player, "/contest admin max <player> <slot> <stat>", "Max one Contest stat.", PERMISSION_ADMIN);
        command(player, "/contest admin maxall <player> <slot>", "Max all Contest stats.", PERMISSION_ADMIN);
        command(player, "/contest admin clear <player> <slot>", "Clear all Perfect Partners data for that Pokémon.", PERMISSION_ADMIN);
        command(player, "/contest admin clearstat <player> <slot> <stat>", "Clear one Contest stat.", PERMISSION_ADMIN);
        command(player, "/contest admin aura <player> <slot> <aura>", "Force-set a Contest aura.", PERMISSION_ADMIN);
        command(player, "/contest admin giveallmarks <player> <slot>", "Give all native Cobblemon marks.", PERMISSION_ADMIN);
        command(player, "/contest admin givecontestmarks <player> <slot>", "Give base Cobblemon Contest marks.", PERMISSION_ADMIN);
        command(player, "/contest admin randolph", "Spawn Randolph, the contest judge.", PERMISSION_ADMIN);
        command(player, "/contest admin judge", "Alias for Randolph spawn.", PERMISSION_ADMIN);
        command(player, "/contest admin refresh <player> <slot>", "Refresh native Cobblemon mark sync.", PERMISSION_ADMIN);
        command(player, "/companionbonds stats", "Show loaded state/session counts.", PERMISSION_ADMIN);
        command(player, "/companionbonds debug_gift", "Force a pending gift for testing.", PERMISSION_ADMIN);
        command(player, "/companionbonds config", "Open the server config menu.", PERMISSION_CONFIG);
        command(player, "/companionbonds reload", "Reload server config from disk.", PERMISSION_CONFIG);
        return 1;
    }

    /**
     * Builds one chat line from the coloured command text and a gray dash with the description,
     * plus a dark gray tag when permission is above 0. For example, permission 2 gives a yellow
     * command followed by " [perm 2+]", and permission 0 gives aqua text with no tag.
     */
    private static void command(ServerPlayer player, String command, String description, int permission) {
        // Colour by required permission level; clicking suggests the command in chat
        ChatFormatting color = permission == 0 ? ChatFormatting.AQUA : permission >= PERMISSION_CONFIG ? ChatFormatting.RED : ChatFormatting.YELLOW;
        MutableComponent line = Component.literal(command).withStyle(style -> style.withColor(color)
                .withClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, command)));
        line.append(Component.literal(" — " + description).withStyle(ChatFormatting.GRAY));
        // Level 0 entries get no tag, so commands anyone can run show only the command and its
        // description.
        if (permission > 0) line.append(Component.literal(" [perm " + permission + "+]").withStyle(ChatFormatting.DARK_GRAY));
        player.sendSystemMessage(line);
    }
}
