package com.galvario.vital.net;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/**
 * Collects the absorption of non-player LivingEntities around a player into an (id, value)
 * snapshot and reads/writes that snapshot on a buffer.
 */
public final class AbsorptionScan {
    /** Half-extent of the query box around each player. */
    private static final double RANGE = 48.0D;

    private AbsorptionScan() {}

    /** Parallel id and amount arrays; index i of both describes the same entity. */
    public record Snapshot(int[] ids, float[] amounts) {
        /**
         * Empty means no absorbing non-player entity was in range.
         */
        public boolean isEmpty() {
            return this.ids.length == 0;
        }
    }

    /** Snapshot of every nearby absorbing LivingEntity that is not a player. */
    public static Snapshot scan(ServerPlayer player) {
        // inflate adds RANGE on every side, so the query box is the player's box widened by 96
        // blocks on each horizontal axis and in height.
        AABB box = player.getBoundingBox().inflate(RANGE);
        // Passing the player excludes it from the results, and the filter drops other players and
        // anything with zero absorption, so every hit is a non-player LivingEntity.
        List<Entity> hits = player.level().getEntities(player, box,
                entity -> entity instanceof LivingEntity living
                        && !(entity instanceof Player)
                        && living.getAbsorptionAmount() > 0.0F);
        int[] ids = new int[hits.size()];
        float[] amounts = new float[hits.size()];
        for (int i = 0; i < hits.size(); i++) {
            Entity e = hits.get(i);
            ids[i] = e.getId();
            amounts[i] = ((LivingEntity) e).getAbsorptionAmount();
        }
        return new Snapshot(ids, amounts);
    }

    public static void write(FriendlyByteBuf buf, Snapshot snapshot) {
        // Layout is count, then one varint id and one float per entry; read must consume the same
        // fields in the same order.
        buf.writeVarInt(snapshot.ids().length);
        for (int i = 0; i < snapshot.ids().length; i++) {
            buf.writeVarInt(snapshot.ids()[i]);
            buf.writeFloat(snapshot.amounts()[i]);
        }
    }

    public static Snapshot read(FriendlyByteBuf buf) {
        int count = buf.readVarInt();
        int[] ids = new int[count];
        float[] amounts = new float[count];
        for (int i = 0; i < count; i++) {
            ids[i] = buf.readVarInt();
            amounts[i] = buf.readFloat();
        }
        return new Snapshot(ids, amounts);
    }
}
