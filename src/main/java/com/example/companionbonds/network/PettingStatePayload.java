/*
 * Defines a network message that pairs an entity ID with an on/off flag. The codec writes the ID
 * as a variable-length int followed by one boolean, and decodes them in the same order; type()
 * returns the shared TYPE id.
 */
package com.example.companionbonds.network;

import com.example.companionbonds.CompanionBonds;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record PettingStatePayload(int entityId, boolean active) implements CustomPacketPayload {

    /**
     * The "petting_state" id under the mod's namespace is what tells this payload apart from the
     * others in this package.
     */
    public static final Type<PettingStatePayload> TYPE =
            new Type<>(CompanionBonds.id("petting_state"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PettingStatePayload> CODEC =
            StreamCodec.of(
                    (buf, payload) -> {
                        buf.writeVarInt(payload.entityId);
                        buf.writeBoolean(payload.active);
                    },
                    buf -> new PettingStatePayload(buf.readVarInt(), buf.readBoolean())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
