/*
 * Checks absorption syncing in two ways. A Snapshot written by AbsorptionScan.write must read back
 * equal through AbsorptionScan.read. A scripted NeoForge run must send absorption packets only
 * when an absorbing mob in range changes or the player rejoins, judged by the printed lines that
 * start with "packet".
 */
package com.galvario.vital.net;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galvario.vital.Played;

import io.netty.buffer.Unpooled;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AbsorptionSyncTest {
    @Test
    void snapshotReadBackFromTheBufferIsTheOneWritten() {
        // Ids of differing size (3, 300, 70000) and an empty snapshot both have to survive the
        // round trip.
        for (AbsorptionScan.Snapshot sent : List.of(
                new AbsorptionScan.Snapshot(new int[] {3, 300, 70000}, new float[] {4.0F, 0.5F, 12.25F}),
                new AbsorptionScan.Snapshot(new int[0], new float[0]))) {
            FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
            AbsorptionScan.write(buffer, sent);
            AbsorptionScan.Snapshot read = AbsorptionScan.read(buffer);

            assertArrayEquals(sent.ids(), read.ids());
            assertArrayEquals(sent.amounts(), read.amounts());
        }
    }

    @Test
    void onlyAbsorbingMobsInRangeAreSentWhenTheyChangeOrThePlayerRejoins(@TempDir Path dir) throws Exception {
        Played played = Played.neoForge(dir).run(
                "spawn 1 hostile 10 64 0 20", "spawn 2 hostile 60 64 0 20", "spawn 3 hostile 0 64 10 20",
                "absorb 2 3", "tick", "absorb 1 2", "tick", "tick",
                "logout", "tick", "login", "tick", "absorb 1 0", "tick", "tick");

        List<String> packets = played.printed().lines().filter(line -> line.startsWith("packet")).toList();
        // Expected trace: absorbing mob 2 at x 60 sends nothing, and mob 1 gaining 2 sends 1=2.0
        // once. The idle ticks send nothing, rejoining resends 1=2.0, and mob 1 dropping to 0
        // leaves no absorbing mob, so "none" is sent.
        assertEquals(List.of("packet to Player: absorption 1=2.0", "packet to Player: absorption 1=2.0",
                "packet to Player: absorption none"), packets);
    }
}
