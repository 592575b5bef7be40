/*
 * Sends the journal guide's pages to the client as a single string.
 */
package com.example.companionbonds.network;

import com.example.companionbonds.CompanionBonds;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Opens the Perfect Partners journal guide. */
public record OpenJournalGuidePayload(String pages) implements CustomPacketPayload {
    /**
     * Type id built from "open_journal_guide".
     */
    public static final Type<OpenJournalGuidePayload> TYPE = new Type<>(CompanionBonds.id("open_journal_guide"));
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenJournalGuidePayload> CODEC = StreamCodec.of(
            (buf, payload) -> {
                // The same 32767-character cap applies on both sides, so the whole guide must fit
                // in one string of that length.
                buf.writeUtf(payload.pages, 32767);
            },
            buf -> new OpenJournalGuidePayload(buf.readUtf(32767))
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
