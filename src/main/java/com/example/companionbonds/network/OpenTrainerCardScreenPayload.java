/*
 * Server-to-client snapshot for the trainer card screen. It holds trainer details (name, id,
 * money, dex count, play time split into hours and minutes, badge count) and the selected party
 * Pokémon with its friendship and leaf data. It also carries several summary values and the party
 * names as strings.
 */
package com.example.companionbonds.network;

import com.example.companionbonds.CompanionBonds;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Nineteen components, written by the codec in declaration order and read back in the same order.
 */
public record OpenTrainerCardScreenPayload(int slot,
                                           String playerName,
                                           int trainerId,
                                           int money,
                                           int dexCount,
                                           int playHours,
                                           int playMinutes,
                                           int badgeCount,
                                           String pokemonName,
                                           int friendshipPercent,
                                           int shinyLeaves,
                                           int shinyLeafMask,
                                           boolean shinyCrown,
                                           String leafHint,
                                           String firstPartner,
                                           String firstCrown,
                                           String bestFriends,
                                           String masterCount,
                                           String partyNames) implements CustomPacketPayload {
    /**
     * Type id built from "open_trainer_card_screen".
     */
    public static final Type<OpenTrainerCardScreenPayload> TYPE = new Type<>(CompanionBonds.id("open_trainer_card_screen"));
    /**
     * The encoder and decoder must stay in step field by field. Inserting a component in one
     * lambda but not the other corrupts every field after it.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenTrainerCardScreenPayload> CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeVarInt(payload.slot);
                buf.writeUtf(payload.playerName);
                // VarInt size grows with the value: a money value of 1,000,000 is below 2^21, so
                // it takes three bytes instead of a fixed four.
                buf.writeVarInt(payload.trainerId);
                buf.writeVarInt(payload.money);
                buf.writeVarInt(payload.dexCount);
                buf.writeVarInt(payload.playHours);
                buf.writeVarInt(payload.playMinutes);
                buf.writeVarInt(payload.badgeCount);
                buf.writeUtf(payload.pokemonName);
                buf.writeVarInt(payload.friendshipPercent);
                buf.writeVarInt(payload.shinyLeaves);
                buf.writeVarInt(payload.shinyLeafMask);
                buf.writeBoolean(payload.shinyCrown);
                buf.writeUtf(payload.leafHint);
                // These summary values travel as strings, not numbers, so the codec does no
                // conversion and the client receives the text as given.
                buf.writeUtf(payload.firstPartner);
                buf.writeUtf(payload.firstCrown);
                buf.writeUtf(payload.bestFriends);
                buf.writeUtf(payload.masterCount);
                buf.writeUtf(payload.partyNames);
            },
            buf -> new OpenTrainerCardScreenPayload(
                    buf.readVarInt(),
                    buf.readUtf(),
                    buf.readVarInt(),
                    buf.readVarInt(),
                    buf.readVarInt(),
                    buf.readVarInt(),
                    buf.readVarInt(),
                    buf.readVarInt(),
                    buf.readUtf(),
                    buf.readVarInt(),
                    buf.readVarInt(),
                    buf.readVarInt(),
                    buf.readBoolean(),
                    buf.readUtf(),
                    buf.readUtf(),
                    buf.readUtf(),
                    buf.readUtf(),
                    buf.readUtf(),
                    buf.readUtf()
            )
    );

    /**
     * Returns the shared TYPE constant for routing.
     */
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
