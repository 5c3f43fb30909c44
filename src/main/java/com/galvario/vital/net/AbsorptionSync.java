package com.galvario.vital.net;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Host-side change tracking for absorption sync: a snapshot is sent to a player only when
 * the absorption around them differs from what was last sent.
 */
public final class AbsorptionSync {
    /** Last snapshot sent to each player, to suppress no-op resends. */
    private static final Map<UUID, Map<Integer, Float>> lastSent = new HashMap<>();

    private AbsorptionSync() {}

    /**
     * For every online player, rescan nearby absorption and send only when it differs from
     * what was last sent. Then drop state for players no longer online.
     */
    public static void tick(MinecraftServer server, BiConsumer<ServerPlayer, AbsorptionScan.Snapshot> sender) {
        Set<UUID> present = new HashSet<>();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            present.add(player.getUUID());
            AbsorptionScan.Snapshot snapshot = AbsorptionScan.scan(player);

            // Keying by id makes the comparison ignore the order scan returns entities in, so a
            // reordering alone never triggers a send.
            Map<Integer, Float> current = new HashMap<>(snapshot.ids().length);
            for (int i = 0; i < snapshot.ids().length; i++) {
                current.put(snapshot.ids()[i], snapshot.amounts()[i]);
            }
            // An empty scan equals the empty default, so nothing is sent until something absorbs;
            // once everything stops absorbing, one empty snapshot goes out.
            if (!current.equals(lastSent.getOrDefault(player.getUUID(), Map.of()))) {
                lastSent.put(player.getUUID(), current);
                sender.accept(player, snapshot);
            }
        }
        // A player who leaves and rejoins starts again from an empty baseline.
        lastSent.keySet().retainAll(present);
    }
}
