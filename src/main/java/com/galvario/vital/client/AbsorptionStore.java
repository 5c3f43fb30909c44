package com.galvario.vital.client;

import com.galvario.vital.net.AbsorptionScan;

import java.util.HashMap;
import java.util.Map;

/** Client-side store of each mob's absorption ("yellow hearts"), filled from {@link AbsorptionScan.Snapshot}s. */
public final class AbsorptionStore {

    private static volatile Map<Integer, Float> absorption = Map.of();

    private AbsorptionStore() {}

    public static void apply(AbsorptionScan.Snapshot snapshot) {
        // ids and amounts are read as parallel arrays; a repeated id keeps its last amount.
        Map<Integer, Float> next = new HashMap<>(snapshot.ids().length);
        for (int i = 0; i < snapshot.ids().length; i++) {
            next.put(snapshot.ids()[i], snapshot.amounts()[i]);
        }
        // The full map is built first and published in one volatile write, so get() never sees a
        // half-filled map.
        absorption = next;
    }

    /** Absorption amount for an entity; 0 if none or unknown. */
    public static float get(int entityId) {
        Float value = absorption.get(entityId);
        return value == null ? 0f : value;
    }

    public static void clear() {
        absorption = Map.of();
    }
}
