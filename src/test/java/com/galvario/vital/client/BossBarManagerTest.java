/*
 * Drives bosses through the example game and checks the mod's own boss-bar HUD: when it replaces
 * the vanilla bars, which bosses win the slots, and how bar colours, height and columns change
 * with the number of bosses. Bars are read back from the last frame's draw log, with borders found
 * by their width and names by their white text.
 */
package com.galvario.vital.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galvario.vital.Played;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.renderer.DrawLog;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The player stands at (0, 64, 0) looking along +Z; the HUD is 480 wide. */
class BossBarManagerTest {
    @TempDir
    Path dir;

    /** The white border of each of Vital's boss bars, one a bar, in slot order. */
    private static List<DrawLog.Drawn> borders(Played played) {
        // A width of 184 picks out the borders, one for each bar.
        return played.drawn("rect").stream().filter(r -> r.width() == 184.0F).toList();
    }

    private static List<String> names(Played played) {
        // Only white texts count, and any text that contains a slash is left out, so what remains
        // are the boss names.
        return played.drawn("gui text").stream().filter(t -> t.color() == 0xFFFFFFFF && !t.text().contains("/"))
                .map(DrawLog.Drawn::text).toList();
    }

    private static Played withHud(Path dir) throws Exception {
        // Starts from the NeoForge game with the player placed, then turns the override on through
        // the config screen.
        return Played.neoForge(dir).run("config overrideBossBarRendering true");
    }

    @ParameterizedTest
    @ValueSource(strings = {"neoforge", "forge"})
    void hudReplacesTheVanillaBossBarsOnlyWhileTheOverrideIsOn(String loader) throws Exception {
        Played played = new Played(loader, dir).run("player 0 64 0 0 0", "spawn 1 wither 5 64 10 300",
                "spawn 2 dragon -10 64 30 200 Old Dragon", "tick", "frame");
        // Before the override both bosses print vanilla bars at full health in spawn order, and
        // nothing is drawn as a rect.
        assertTrue(played.printed().contains("vanilla boss bar \"Wither\" 1.00\n  vanilla boss bar \"Old Dragon\" 1.00"));
        assertTrue(played.drawn("rect").isEmpty());

        int before = played.printed().length();
        // After pressing b, the next frame prints no vanilla bar and draws both names.
        played.run("press b", "tick", "frame");
        assertFalse(played.printed().substring(before).contains("vanilla boss bar"));
        assertEquals(List.of("Wither", "Old Dragon"), names(played));
    }

    @ParameterizedTest
    @ValueSource(strings = {"neoforge", "forge"})
    void leavingTheWorldEmptiesTheAbsorptionStore(String loader) throws Exception {
        new Played(loader, dir).run("player 0 64 0", "spawn 1 hostile 3 64 3 20", "absorb 1 4", "tick", "logout");
        assertEquals(0.0F, AbsorptionStore.get(1));
    }

    @Test
    void recentDamageAndGazeWinASlotOverNearerBosses() throws Exception {
        // X has been hit (300 down to 250) and G stands straight ahead on +Z, 45 away. The eight N
        // bosses are nearer than both, yet X and G take the first slots, and only N1 to N6 fill
        // the remaining six of eight.
        Played played = withHud(dir).run("spawn 1 wither -60 64 0 300 X", "tick", "frame", "health 1 250", "tick", "frame",
                "spawn 2 wither 0 64 45 300 G");
        for (int i = 1; i <= 8; i++) played.run("spawn " + (10 + i) + " wither 10 64 " + (10 + i) + " 300 N" + i);
        played.run("tick", "frame");

        assertEquals(List.of("X", "G", "N1", "N2", "N3", "N4", "N5", "N6"), names(played));
    }

    @Test
    void aBossKeepsItsSlotWhenANearerOneArrives() throws Exception {
        Played played = withHud(dir).run("spawn 1 wither 0 64 30 300 Far", "tick", "frame",
                "spawn 2 wither 0 64 10 300 Near", "tick", "frame");
        // Far already holds the first slot, so Near comes second even though it is closer.
        assertEquals(List.of("Far", "Near"), names(played));
    }

    @Test
    void aLoneBossKeepsItsTierColourAndSeveralGetOneEach() throws Exception {
        Played played = withHud(dir).run("spawn 1 wither 0 64 30 40 A", "tick", "frame");
        Set<Integer> colours = played.drawn("rect").stream().map(DrawLog.Drawn::color).collect(Collectors.toSet());
        // A lone boss with 40 health draws three colours. A second boss brings five distinct
        // colours, and 0xFF0088FF is no longer among them.
        assertEquals(Set.of(0xFFFFFFFF, 0xFF001B33, 0xFF0088FF), colours);

        played.run("spawn 2 wither 0 64 10 40 B", "tick", "frame");
        colours = played.drawn("rect").stream().map(DrawLog.Drawn::color).collect(Collectors.toSet());
        assertEquals(5, colours.size(), colours::toString);
        assertFalse(colours.contains(0xFF0088FF));
    }

    @Test
    void barsTurnCompactFromThreeBossesAndSplitIntoTwoColumnsFromFive() throws Exception {
        Played played = withHud(dir);
        for (int id = 1; id <= 5; id++) {
            played.run("spawn " + id + " wither " + (id * 3) + " 64 20 300", "tick", "frame");
            List<DrawLog.Drawn> bars = borders(played);
            assertEquals(id, bars.size());
            // Bars are 12 high for one or two bosses and 10 high from three bosses on.
            assertEquals(id >= 3 ? 10.0F : 12.0F, bars.get(0).height(), "bosses: " + id);
            Set<Float> lefts = bars.stream().map(b -> b.corners().get(0).x).collect(Collectors.toSet());
            // A single column is centred at (480 - 184) / 2 = 148. From five bosses there are two
            // columns at 47 and 249, and 47 + 184 + 18 + 184 + 47 = 480.
            assertEquals(id >= 5 ? Set.of(47.0F, 249.0F) : Set.of(148.0F), lefts, "bosses: " + id);
        }
    }
}
