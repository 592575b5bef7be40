/*
 * Defines a network message that carries a player UUID, an entity ID and an on/off flag. Its codec
 * writes the three fields in declaration order, with the entity ID as a variable-length int, and
 * reads them back in that same order.
 */
package com.example.companionbonds.network;

import com.example.companionbonds.CompanionBonds;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record PettingAnimationPayload(UUID playerUuid, int entityId, boolean active) implements CustomPacketPayload {

    public static final Type<PettingAnimationPayload> TYPE =
            new Type<>(CompanionBonds.id("petting_animation"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PettingAnimationPayload> CODEC =
            StreamCodec.of(
                    (buf, payload) -> {
                        // This write order must match the reader lambda below. The buffer holds no
                        // field tags, so swapping two writes would misread every later field.
                        buf.writeUUID(payload.playerUuid);
                        buf.writeVarInt(payload.entityId);
                        buf.writeBoolean(payload.active);
                    },
                    buf -> new PettingAnimationPayload(buf.readUUID(), buf.readVarInt(), buf.readBoolean())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
