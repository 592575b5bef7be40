/*
 * Registers the /trainercard and /leafcertificate commands and builds the data their client
 * screens show. Each command takes an optional party slot 1–6; without one, resolveSlot picks the
 * nearest sent-out partner's slot. A handler checks that the slot holds a Pokémon, reads its bond
 * state from saved data, gathers party and player figures, and sends one payload to the player's
 * client to open the screen. partyNames joins the six slot names with a separator character for
 * the screens to split.
 */
package com.example.companionbonds.system;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokedex.CaughtCount;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.example.companionbonds.CompanionBonds;
import com.example.companionbonds.contest.ContestStatManager;
import com.example.companionbonds.data.PokemonBondState;
import com.example.companionbonds.network.OpenShinyLeafCertificatePayload;
import com.example.companionbonds.network.OpenTrainerCardScreenPayload;
import com.example.companionbonds.util.PokemonUtil;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public final class PartnerCardCommands {
    /**
     * Control character U+001F (unit separator), placed between the six party names.
     */
    private static final String SEP = "\u001F";
    /**
     * Upper bound on badges shown on the card; the summed maxed Contest stats are clamped to it.
     */
    private static final int MAX_BADGES = 8;
    /**
     * Money credited per gift a partner has given: 3 gifts count as 300.
     */
    private static final int MONEY_PER_GIFT = 100;

    private PartnerCardCommands() {}

    public static void register() {
        // Commands are added only when RegisterCommandsEvent fires, so register must run before
        // that event.
        NeoForge.EVENT_BUS.addListener(PartnerCardCommands::onRegisterCommands);
    }

    private static void onRegisterCommands(RegisterCommandsEvent event) {
        // Without an argument the handler gets slot 0, which resolveSlot treats as no slot given;
        // Brigadier rejects numbers outside 1–6 before any handler runs.
        event.getDispatcher().register(Commands.literal("trainercard")
                .executes(ctx -> trainerCard(ctx.getSource(), 0))
                .then(Commands.argument("slot", IntegerArgumentType.integer(1, 6))
                        .executes(ctx -> trainerCard(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "slot")))));
        event.getDispatcher().register(Commands.literal("leafcertificate")
                .executes(ctx -> leafCertificate(ctx.getSource(), 0))
                .then(Commands.argument("slot", IntegerArgumentType.integer(1, 6))
                        .executes(ctx -> leafCertificate(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "slot")))));
    }

    /** The given slot; without one the nearest sent-out partner's slot, else 1. */
    public static int resolveSlot(ServerPlayer player, int slot) {
        // Any slot of 1 or more is used as given; the command arguments already limit it to 1–6.
        if (slot >= 1) return slot;
        Optional<PokemonEntity> near = PokemonUtil.nearestActivePartyPokemon(player, CompanionBonds.CONFIG.friendship.maxCompanionDistance);
        // -1 marks no partner nearby or one missing from the party; both fall back to slot 1.
        int found = near.map(mon -> PokemonUtil.partySlotOf(player, mon.getPokemon())).orElse(-1);
        return found >= 1 ? found : 1;
    }

    /** The party Pokémon in that slot, or null after telling the source that the slot is empty. */
    public static Pokemon slotPokemon(CommandSourceStack source, ServerPlayer player, int slot) {
        Pokemon pokemon = PokemonUtil.partyPokemon(player, slot).orElse(null);
        // Missing saved data is reported the same way as an empty slot, so callers may use DATA
        // freely after a non-null result.
        if (pokemon == null || CompanionBonds.DATA == null) {
            source.sendFailure(Component.translatable("message.companion_bonds.empty_slot", slot));
            return null;
        }
        return pokemon;
    }

    /** Party slots 1–6 by name ("" for an empty slot), joined as the screens split them. */
    public static String partyNames(ServerPlayer player) {
        List<String> names = new ArrayList<>();
        for (int slot = 1; slot <= 6; slot++) {
            // Every slot adds an entry, so there are always six fields: a lone lead named Eevee
            // gives Eevee followed by five separators.
            names.add(PokemonUtil.partyPokemon(player, slot).map(PokemonUtil::displayName).orElse(""));
        }
        return String.join(SEP, names);
    }

    private static int trainerCard(CommandSourceStack source, int requested) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        int slot = resolveSlot(player, requested);
        Pokemon pokemon = slotPokemon(source, player, slot);
        // Returning 0 tells Brigadier the command failed; slotPokemon already sent the message.
        if (pokemon == null) return 0;
        PokemonBondState state = CompanionBonds.DATA.pokemon(pokemon.getUuid());
        List<Pokemon> party = party(player);
        // Money, ribbons and the first crown are counted over these records, party and other owned
        // partners alike, while badges use the party alone.
        List<PokemonBondState> records = records(player, party);

        // Play time: the player's play-time statistic, counted in ticks.
        int playTicks = player.getStats().getValue(Stats.CUSTOM.get(Stats.PLAY_TIME));
        // Pokédex: species the player has caught, from Cobblemon's player data.
        int dex = Cobblemon.INSTANCE.getPlayerDataManager().getPokedexData(player).getGlobalCalculatedValue(CaughtCount.INSTANCE);
        // Cobblemon keeps neither money nor badges, so both come from the mod's records:
        // money = gifts the player's partners have handed over, 100 each;
        // badges = maxed Contest stats summed over the party, at most 8.
        int money = 0;
        int bestFriends = 0;
        int masters = 0;
        // An em dash stands for none; the loop takes a crowned name only while this placeholder
        // remains.
        String firstCrown = "—";
        for (PokemonBondState record : records) {
            // Records with 2, 0 and 5 gifts give 700.
            money += record.giftsGiven * MONEY_PER_GIFT;
            if (record.bestFriendsRibbonAwarded) bestFriends++;
            if (record.companionMasterRibbon) masters++;
            // First crown: the first crowned partner in party order, then the player's other records.
            if (record.shinyCrownEarned && "—".equals(firstCrown)) firstCrown = record.lastKnownName;
        }
        int badges = 0;
        // Each party member adds its count of maxed Contest stats; members with 3 and 6 give 9,
        // sent as 8.
        for (Pokemon member : party) badges += ContestStatManager.maxedCount(CompanionBonds.DATA.pokemon(member.getUuid()));
        // First partner: the lead of the party (slot 1).
        String firstPartner = party.isEmpty() ? "—" : PokemonUtil.displayName(party.get(0));

        // Trainer ID is the UUID hash reduced to 0–99999 with floorMod, which stays non-negative
        // for negative hashes. Play time uses 20 ticks per second: 100000 ticks give 100000 /
        // 72000 = 1 hour and 100000 / 1200 = 83, mod 60 = 23 minutes.
        PacketDistributor.sendToPlayer(player, new OpenTrainerCardScreenPayload(
                slot,
                player.getName().getString(),
                Math.floorMod(player.getUUID().hashCode(), 100000),
                money,
                dex,
                playTicks / 72000,
                playTicks / 1200 % 60,
                Math.min(MAX_BADGES, badges),
                PokemonUtil.displayName(pokemon),
                CompanionBonds.CONFIG.friendshipPercent(pokemon.getFriendship()),
                state.shinyLeavesFound,
                state.shinyLeafMask,
                state.shinyCrownEarned,
                ShinyLeafSystem.leafHint(state),
                firstPartner,
                firstCrown,
                String.valueOf(bestFriends),
                String.valueOf(masters),
                partyNames(player)));
        return 1;
    }

    private static int leafCertificate(CommandSourceStack source, int requested) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        int slot = resolveSlot(player, requested);
        Pokemon pokemon = slotPokemon(source, player, slot);
        if (pokemon == null) return 0;
        PokemonBondState state = CompanionBonds.DATA.pokemon(pokemon.getUuid());
        String name = PokemonUtil.displayName(pokemon);
        // Only a Pokémon already awarded the certificate can open it; otherwise the message gets 5
        // minus the leaves found, so 2 found gives 3.
        if (!state.shinyLeafCertificateAwarded) {
            source.sendFailure(Component.translatable("message.companion_bonds.leaf_certificate_missing", name, 5 - state.shinyLeavesFound));
            return 0;
        }
        // Carries the same leaf fields the trainer card sends (count, mask, crown flag, hint) plus
        // the party names.
        PacketDistributor.sendToPlayer(player, new OpenShinyLeafCertificatePayload(
                slot,
                player.getName().getString(),
                name,
                CompanionBonds.CONFIG.friendshipPercent(pokemon.getFriendship()),
                state.shinyLeavesFound,
                state.shinyLeafMask,
                state.shinyCrownEarned,
                ShinyLeafSystem.leafHint(state),
                partyNames(player)));
        return 1;
    }

    private static List<Pokemon> party(ServerPlayer player) {
        List<Pokemon> party = new ArrayList<>();
        // Empty slots are skipped, so the list holds 0 to 6 Pokémon in slot order with no gaps.
        for (int slot = 1; slot <= 6; slot++) PokemonUtil.partyPokemon(player, slot).ifPresent(party::add);
        return party;
    }

    /** The party's records in slot order, then the player's other saved partners. */
    private static List<PokemonBondState> records(ServerPlayer player, List<Pokemon> party) {
        List<PokemonBondState> records = new ArrayList<>();
        for (Pokemon member : party) records.add(CompanionBonds.DATA.pokemon(member.getUuid()));
        // contains compares with equals, so a party record is not added twice; only states whose
        // owner matches the player are added.
        for (PokemonBondState record : CompanionBonds.DATA.pokemonStates.values()) {
            if (player.getUUID().equals(record.ownerUuid) && !records.contains(record)) records.add(record);
        }
        return records;
    }
}
