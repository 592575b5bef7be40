/*
 * Registers the /contest command tree on NeoForge's command event and implements its handlers.
 * Player branches can open a contest screen, list the party in chat, broadcast one Pokémon's card
 * to every online player under a per-player cooldown, or pick an unlocked aura. Opening the screen
 * sends one payload with the chosen Pokémon's stats plus per-slot summaries of the whole party.
 * The admin branch requires permission level 2 and routes most subcommands through target and
 * admin. These resolve a player argument and a party slot to a Pokémon and its bond state, then
 * run an AdminAction lambda. Bond state comes from CompanionBonds.DATA keyed by the Pokémon's
 * UUID, and the handlers change that returned state object in place.
 */
package com.example.companionbonds.contest;

import com.cobblemon.mod.common.pokemon.Pokemon;
import com.example.companionbonds.CompanionBonds;
import com.example.companionbonds.data.PlayerBondState;
import com.example.companionbonds.data.PokemonBondState;
import com.example.companionbonds.network.OpenContestScreenPayload;
import com.example.companionbonds.system.FriendshipBraceletLogic;
import com.example.companionbonds.system.PartnerCardCommands;
import com.example.companionbonds.system.RandolphSystem;
import com.example.companionbonds.util.PokemonUtil;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ContestCommands {
    /**
     * Vanilla level 2 is the operator level that commands such as /give require.
     */
    private static final int PERMISSION_ADMIN = 2;
    /**
     * U+001F, the unit separator control character, joins the six per-slot lists in the screen
     * payload. Ordinary display text does not contain it, so each joined string splits back into
     * six entries, empty ones included.
     */
    private static final String SEP = "\u001F";

    private ContestCommands() {}

    public static void register() {
        // Only adds the listener; the tree itself is built each time NeoForge fires
        // RegisterCommandsEvent.
        NeoForge.EVENT_BUS.addListener(ContestCommands::onRegisterCommands);
    }

    private static void onRegisterCommands(RegisterCommandsEvent event) {
        // A bare /contest passes 0 as the slot and leaves the choice to
        // PartnerCardCommands.resolveSlot. Every explicit slot argument is limited to 1–6.
        event.getDispatcher().register(Commands.literal("contest")
                .executes(ctx -> open(ctx.getSource(), 0))
                .then(Commands.argument("slot", IntegerArgumentType.integer(1, 6))
                        .executes(ctx -> open(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "slot"))))
                .then(Commands.literal("party")
                        .executes(ctx -> party(ctx.getSource())))
                .then(Commands.literal("shout")
                        .then(Commands.argument("slot", IntegerArgumentType.integer(1, 6))
                                .executes(ctx -> shout(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "slot")))))
                .then(Commands.literal("aura")
                        .then(Commands.argument("slot", IntegerArgumentType.integer(1, 6))
                                .then(Commands.argument("aura", StringArgumentType.word())
                                        .executes(ctx -> aura(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "slot"),
                                                StringArgumentType.getString(ctx, "aura"))))))
                .then(Commands.literal("admin")
                        .requires(src -> src.hasPermission(PERMISSION_ADMIN))
                        .then(Commands.literal("set").then(target(Commands.argument("stat", StringArgumentType.word())
                                .then(Commands.argument("value", IntegerArgumentType.integer(0, ContestStat.MAX_VALUE))
                                        .executes(ctx -> admin(ctx, (src, player, slot, pokemon, state) -> {
                                            // stat() has already sent the failure message, so
                                            // returning 0 is all that is left to do.
                                            ContestStat stat = stat(ctx);
                                            if (stat == null) return 0;
                                            ContestStatManager.adminSet(pokemon, stat, IntegerArgumentType.getInteger(ctx, "value"));
                                            return statDone(src, pokemon, state, stat);
                                        }))))))
                        .then(Commands.literal("add").then(target(Commands.argument("stat", StringArgumentType.word())
                                .then(Commands.argument("amount", IntegerArgumentType.integer(-ContestStat.MAX_VALUE, ContestStat.MAX_VALUE))
                                        .executes(ctx -> admin(ctx, (src, player, slot, pokemon, state) -> {
                                            ContestStat stat = stat(ctx);
                                            if (stat == null) return 0;
                                            // The amount may be negative, so "add" can lower a
                                            // stat as well as raise it.
                                            ContestStatManager.adminAdd(pokemon, stat, IntegerArgumentType.getInteger(ctx, "amount"));
                                            return statDone(src, pokemon, state, stat);
                                        }))))))
                        .then(Commands.literal("max").then(target(Commands.argument("stat", StringArgumentType.word())
                                .executes(ctx -> admin(ctx, (src, player, slot, pokemon, state) -> {
                                    ContestStat stat = stat(ctx);
                                    if (stat == null) return 0;
                                    ContestStatManager.adminSet(pokemon, stat, ContestStat.MAX_VALUE);
                                    return statDone(src, pokemon, state, stat);
                                })))))
                        .then(Commands.literal("maxall").then(target(null, (src, player, slot, pokemon, state) -> {
                            // Every stat is maxed before any line is printed. The summary goes
                            // through done, which also notifies other operators, while the
                            // per-stat lines (broadcast false) reach only the command source.
                            for (ContestStat stat : ContestStat.values()) ContestStatManager.adminSet(pokemon, stat, ContestStat.MAX_VALUE);
                            done(src, "Maxed every Contest stat of " + PokemonUtil.displayName(pokemon) + ".");
                            for (ContestStat stat : ContestStat.values()) src.sendSuccess(() -> ContestStatManager.fullStatLine(state, stat), false);
                            return 1;
                        })))
                        .then(Commands.literal("clear").then(target(null, (src, player, slot, pokemon, state) -> {
                            ContestStatManager.adminClearAll(pokemon);
                            return done(src, "Cleared the Contest stats, ribbons and aura of " + PokemonUtil.displayName(pokemon) + ".");
                        })))
                        .then(Commands.literal("clearstat").then(target(Commands.argument("stat", StringArgumentType.word())
                                .executes(ctx -> admin(ctx, (src, player, slot, pokemon, state) -> {
                                    ContestStat stat = stat(ctx);
                                    if (stat == null) return 0;
                                    ContestStatManager.adminClear(pokemon, stat);
                                    return statDone(src, pokemon, state, stat);
                                })))))
                        .then(Commands.literal("aura").then(target(Commands.argument("aura", StringArgumentType.word())
                                .executes(ctx -> admin(ctx, (src, player, slot, pokemon, state) -> {
                                    ContestEffect effect = ContestEffect.fromString(StringArgumentType.getString(ctx, "aura"));
                                    if (effect == null) {
                                        src.sendFailure(Component.literal("Unknown aura. Use auto, none, cool, beauty, cute, smart, tough or master."));
                                        return 0;
                                    }
                                    // Unlike the player aura command, this sets the aura without
                                    // checking whether it is unlocked.
                                    state.selectedContestEffect = effect.id;
                                    return done(src, "Set the aura of " + PokemonUtil.displayName(pokemon) + " to " + effect.displayName + ".");
                                })))))
                        .then(Commands.literal("giveallmarks").then(target(null, (src, player, slot, pokemon, state) -> {
                            // The two mark commands take different inputs: giveallmarks needs the
                            // player and slot, whereas givecontestmarks needs only the Pokémon.
                            int count = ContestRibbonBridge.giveAllNativeMarks(player, slot);
                            return done(src, "Gave " + count + " Cobblemon marks to " + PokemonUtil.displayName(pokemon) + ".");
                        })))
                        .then(Commands.literal("givecontestmarks").then(target(null, (src, player, slot, pokemon, state) -> {
                            int count = ContestRibbonBridge.giveAllNativeContestMarks(pokemon);
                            done(src, "Gave " + count + " Cobblemon Contest marks to " + PokemonUtil.displayName(pokemon) + ".");
                            // Sends a second line with the mark summary; done always returns 1,
                            // which becomes the command result.
                            return done(src, ContestRibbonBridge.contestMarkSummary());
                        })))
                        .then(Commands.literal("randolph")
                                .executes(ctx -> RandolphSystem.spawnForCommand(ctx.getSource())))
                        .then(Commands.literal("judge")
                                .executes(ctx -> RandolphSystem.spawnForCommand(ctx.getSource())))
                        .then(Commands.literal("refresh").then(target(null, (src, player, slot, pokemon, state) -> {
                            ContestStatManager.refreshRibbons(pokemon);
                            ContestRibbonBridge.syncNativeRibbons(pokemon, state);
                            return done(src, "Refreshed the ribbons and Cobblemon marks of " + PokemonUtil.displayName(pokemon) + ".");
                        }))))
        );
    }

    /** An admin action on one party Pokémon of the command's target player. */
    private interface AdminAction {
        /**
         * Declared with CommandSyntaxException so the lambdas can read typed arguments from the
         * captured context.
         */
        int run(CommandSourceStack source, ServerPlayer player, int slot, Pokemon pokemon, PokemonBondState state) throws CommandSyntaxException;
    }

    /** {@code <player> <slot>}, then either the rest of the command or, when {@code rest} is null, the action itself. */
    private static ArgumentBuilder<CommandSourceStack, ?> target(ArgumentBuilder<CommandSourceStack, ?> rest, AdminAction action) {
        // Builds "<player> <slot>". When rest is given, it is chained under the slot argument and
        // action is ignored, because rest carries its own executes that calls admin. Otherwise the
        // action runs directly at the slot. For example, "admin set Steve 2 cool 100" resolves
        // through the player, slot, stat and value nodes.
        ArgumentBuilder<CommandSourceStack, ?> slot = Commands.argument("slot", IntegerArgumentType.integer(1, 6));
        slot = rest != null ? slot.then(rest) : slot.executes(ctx -> admin(ctx, action));
        return Commands.argument("player", EntityArgument.player()).then(slot);
    }

    /**
     * Used for branches whose rest node supplies its own executes.
     */
    private static ArgumentBuilder<CommandSourceStack, ?> target(ArgumentBuilder<CommandSourceStack, ?> rest) {
        return target(rest, null);
    }

    private static int admin(CommandContext<CommandSourceStack> ctx, AdminAction action) throws CommandSyntaxException {
        // Reads the "player" and "slot" names that target always declares. Both overloads depend
        // on those exact names.
        ServerPlayer player = EntityArgument.getPlayer(ctx, "player");
        int slot = IntegerArgumentType.getInteger(ctx, "slot");
        Pokemon pokemon = PartnerCardCommands.slotPokemon(ctx.getSource(), player, slot);
        // An empty or invalid slot makes the command return 0 without running the action.
        if (pokemon == null) return 0;
        return action.run(ctx.getSource(), player, slot, pokemon, CompanionBonds.DATA.pokemon(pokemon.getUuid()));
    }

    /**
     * Returns null for an unrecognised stat name after sending the failure message, so every
     * caller must return 0 when it gets null.
     */
    private static ContestStat stat(CommandContext<CommandSourceStack> ctx) {
        String raw = StringArgumentType.getString(ctx, "stat");
        ContestStat stat = ContestStat.fromString(raw);
        if (stat == null) {
            ctx.getSource().sendFailure(Component.literal("Unknown Contest stat '" + raw + "'. Use cool, beauty, cute, smart or tough."));
        }
        return stat;
    }

    private static int statDone(CommandSourceStack source, Pokemon pokemon, PokemonBondState state, ContestStat stat) {
        // Prefixes the Pokémon's name to the full stat line. Broadcast true also sends the message
        // to other operators.
        source.sendSuccess(() -> Component.literal(PokemonUtil.displayName(pokemon) + " ").withStyle(ChatFormatting.WHITE)
                .append(ContestStatManager.fullStatLine(state, stat)), true);
        return 1;
    }

    private static int done(CommandSourceStack source, String text) {
        source.sendSuccess(() -> Component.literal(text).withStyle(ChatFormatting.GOLD), true);
        return 1;
    }

    private static int open(CommandSourceStack source, int requested) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        int slot = PartnerCardCommands.resolveSlot(player, requested);
        Pokemon pokemon = PartnerCardCommands.slotPokemon(source, player, slot);
        if (pokemon == null) return 0;
        PokemonBondState state = CompanionBonds.DATA.pokemon(pokemon.getUuid());
        String owner = player.getName().getString();
        List<String> titles = new ArrayList<>();
        List<String> maxed = new ArrayList<>();
        List<String> effects = new ArrayList<>();
        // Builds three parallel lists with exactly six entries each, one per slot from 1 to 6,
        // using empty strings for empty slots so each position matches its slot. For example, a
        // party in slots 1 and 3 gives titles "A␟␟C␟␟␟", where ␟ is SEP.
        for (int i = 1; i <= 6; i++) {
            Pokemon member = PokemonUtil.partyPokemon(player, i).orElse(null);
            PokemonBondState memberState = member == null ? null : CompanionBonds.DATA.pokemon(member.getUuid());
            titles.add(member == null ? "" : ContestStatManager.titleLine(member, memberState, owner));
            maxed.add(member == null ? "" : String.valueOf(ContestStatManager.maxedCount(memberState)));
            effects.add(member == null ? "" : ContestEffect.selected(memberState).id);
        }
        // The arguments must stay in the order of the OpenContestScreenPayload constructor. The
        // friendship value is sent as the 0–100 percentage from CompanionConfig, not as raw
        // friendship.
        PacketDistributor.sendToPlayer(player, new OpenContestScreenPayload(
                slot,
                PokemonUtil.displayName(pokemon),
                ContestStatManager.titleLine(pokemon, state, owner),
                ribbonLine(state),
                braceletLine(pokemon, state),
                state.selectedContestEffect,
                state.companionMessagesMuted,
                CompanionBonds.DATA.player(player.getUUID()).pettingDisabled,
                state.contestCool,
                state.contestBeauty,
                state.contestCute,
                state.contestSmart,
                state.contestTough,
                CompanionBonds.CONFIG.friendshipPercent(pokemon.getFriendship()),
                PartnerCardCommands.partyNames(player),
                String.join(SEP, titles),
                String.join(SEP, maxed),
                String.join(SEP, effects)));
        return 1;
    }

    /**
     * Lists, in a fixed order, the title mark, the master, best-friends and memory ribbons, joined
     * by bullets. With none of them it returns "No ribbons yet".
     */
    private static String ribbonLine(PokemonBondState state) {
        List<String> ribbons = new ArrayList<>();
        ContestTitle title = ContestStatManager.titleForState(state);
        if (title != null) ribbons.add(title.markName());
        if (state.companionMasterRibbon) ribbons.add("Contest Master Ribbon");
        if (state.bestFriendsRibbonAwarded) ribbons.add("Best Friends Ribbon");
        if (state.contestMemoryRibbon) ribbons.add("Contest Memory Ribbon");
        return ribbons.isEmpty() ? "No ribbons yet" : String.join(" • ", ribbons);
    }

    /**
     * Shows the saved count only while the Pokémon holds the bracelet. Activations recorded
     * earlier are not shown once the bracelet is removed.
     */
    private static String braceletLine(Pokemon pokemon, PokemonBondState state) {
        if (!FriendshipBraceletLogic.hasBracelet(pokemon)) return "No Friendship Bracelet";
        return "Friendship Bracelet • saved " + state.braceletActivations + "x";
    }

    /**
     * Returns the number of Pokémon listed, so an empty party prints a notice and yields a result
     * of 0.
     */
    private static int party(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        String owner = player.getName().getString();
        player.sendSystemMessage(Component.literal("Contest Party").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        int shown = 0;
        for (int slot = 1; slot <= 6; slot++) {
            Pokemon pokemon = PokemonUtil.partyPokemon(player, slot).orElse(null);
            if (pokemon == null) continue;
            player.sendSystemMessage(Component.literal(slot + ". ").withStyle(ChatFormatting.GRAY).append(card(pokemon, owner)));
            shown++;
        }
        if (shown == 0) player.sendSystemMessage(Component.literal("Your party is empty.").withStyle(ChatFormatting.GRAY));
        return shown;
    }

    /**
     * Cooldown example: with the last shout at tick 1000, a 600-tick cooldown and now at tick
     * 1300, wait is 300 ticks, and (300 + 19) / 20 reports 15 seconds. Adding 19 rounds up, so a
     * 1-tick wait still reports 1 second.
     */
    private static int shout(CommandSourceStack source, int slot) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        Pokemon pokemon = PartnerCardCommands.slotPokemon(source, player, slot);
        if (pokemon == null) return 0;
        PlayerBondState playerState = CompanionBonds.DATA.player(player.getUUID());
        long now = player.level().getGameTime();
        long wait = playerState.lastContestShoutTick + CompanionBonds.CONFIG.contest.shoutCooldownTicks - now;
        // A stored value of 0 means the player has never shouted, so the first shout always passes
        // even very early in a world's game time.
        if (playerState.lastContestShoutTick > 0 && wait > 0) {
            source.sendFailure(Component.translatable("message.companion_bonds.contest_shout_wait", (wait + 19) / 20));
            return 0;
        }
        // The timestamp is recorded before the broadcast, so the cooldown starts with this shout.
        playerState.lastContestShoutTick = now;
        String owner = player.getName().getString();
        MutableComponent line = Component.translatable("message.companion_bonds.contest_shout", owner, card(pokemon, owner))
                .withStyle(ChatFormatting.AQUA);
        // Goes to every online player, the shouter included.
        for (ServerPlayer viewer : player.server.getPlayerList().getPlayers()) viewer.sendSystemMessage(line);
        return 1;
    }

    /** A partner's title and maxed count, with the Contest hover card. */
    private static MutableComponent card(Pokemon pokemon, String owner) {
        // Unlike the other handlers, this tolerates a null DATA and passes a null state on to the
        // title, effect and count helpers.
        PokemonBondState state = CompanionBonds.DATA == null ? null : CompanionBonds.DATA.pokemon(pokemon.getUuid());
        ContestEffect effect = ContestEffect.selected(state);
        MutableComponent hover = ContestTooltipBuilder.hover(pokemon, owner);
        // The text reads "<title> <aura symbol> <maxed>/5", is coloured with the selected aura's
        // colour, and shows the full contest card on hover.
        return Component.literal(ContestStatManager.titleLine(pokemon, state, owner)
                        + " " + effect.symbol + " " + ContestStatManager.maxedCount(state) + "/5")
                .withStyle(style -> style.withColor(effect.color).withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, hover)));
    }

    private static int aura(CommandSourceStack source, int slot, String raw) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        Pokemon pokemon = PartnerCardCommands.slotPokemon(source, player, slot);
        if (pokemon == null) return 0;
        PokemonBondState state = CompanionBonds.DATA.pokemon(pokemon.getUuid());
        ContestEffect effect = ContestEffect.fromString(raw);
        // Unknown and locked auras get the same message, which lists the auras this Pokémon has
        // unlocked.
        if (effect == null || !effect.isUnlocked(state)) {
            source.sendFailure(Component.translatable("message.companion_bonds.aura_locked", raw, ContestEffect.unlockedList(state)));
            return 0;
        }
        state.selectedContestEffect = effect.id;
        // Broadcast false keeps the confirmation private to the player who chose the aura.
        source.sendSuccess(() -> Component.translatable("message.companion_bonds.effect_selected",
                Component.translatable(effect.translatableKey()), PokemonUtil.displayName(pokemon)).withStyle(effect.color), false);
        return 1;
    }
}
