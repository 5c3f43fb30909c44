/*
 * Defines the network payload that carries an absorption snapshot; its codec hands encoding and
 * decoding to AbsorptionScan, so on the wire it is a varint count followed by that many varint id
 * and float amount pairs.
 */
package com.galvario.vital.net;

import com.galvario.vital.Vital;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Custom payload definitions for Vital. */
public final class VitalPayloads {
    private VitalPayloads() {}

    /** Carries an absorption snapshot of the entities near a player. */
    public record AbsorptionSync(AbsorptionScan.Snapshot snapshot) implements CustomPacketPayload {
        public static final Type<AbsorptionSync> TYPE = new Type<>(Vital.id("absorption_sync"));
        /**
         * The writer and reader must handle fields in the same order; a snapshot of two entities
         * encodes as count 2, id, amount, id, amount.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, AbsorptionSync> CODEC = CustomPacketPayload.codec(
                (payload, buf) -> AbsorptionScan.write(buf, payload.snapshot()),
                buf -> new AbsorptionSync(AbsorptionScan.read(buf))
        );

        @Override
        public Type<AbsorptionSync> type() {
            return TYPE;
        }
    }
}
