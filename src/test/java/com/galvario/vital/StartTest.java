/*
 * Checks, for each loader, that absorption given to a server-side mob reaches the client within
 * one tick, both in the client's store and as a printed packet.
 */
package com.galvario.vital;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galvario.vital.client.AbsorptionStore;

import java.nio.file.Path;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class StartTest {
    @ParameterizedTest
    @ValueSource(strings = {"neoforge", "forge"})
    void absorptionGivenOnTheServerReachesTheClientThroughTheLoadersChannel(String loader, @TempDir Path dir) throws Exception {
        // Mob 5 is a hostile with 20 health, and one tick carries its 6.5 absorption across.
        Played played = new Played(loader, dir).run("player 0 64 0", "spawn 5 hostile 3 64 3 20", "absorb 5 6.5", "tick");

        assertEquals(6.5F, AbsorptionStore.get(5));
        assertTrue(played.printed().contains("packet to Player: absorption 5=6.5"), played.printed());
    }
}
