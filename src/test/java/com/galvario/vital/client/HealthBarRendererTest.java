/*
 * Plays the NeoForge example game and checks the health bars the mod draws over mobs in the world,
 * read from the last frame's draw log. It covers which mobs get a bar; how the fill, ghost, heal
 * and absorption widths follow health; how damage numbers float or add up beside the bar; and how
 * distance, tier, darkness and a hidden HUD change what is drawn. Widths are compared as shares of
 * the background quad.
 */
package com.galvario.vital.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galvario.vital.Played;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.renderer.DrawLog;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The player stands at (0, 64, 0) looking along +Z; a zombie at (0, 64, 4) is in its view cone. */
class HealthBarRendererTest {
    /**
     * This is the background colour of a bar in the lowest tier, and its quad gives the full bar
     * width.
     */
    private static final int RED_BACKGROUND = 0x330000;

    @TempDir
    Path dir;

    /**
     * Returns the width of the first quad in that colour in the last frame, and throws when there
     * is none.
     */
    private static float width(Played played, int rgb) {
        return played.quads(rgb).get(0).width();
    }

    /**
     * Returns the top byte of the colour of the first text drawn with exactly that text, from 0 to
     * 255.
     */
    private static int alphaOf(Played played, String text) {
        return played.drawn("text").stream().filter(d -> d.text().equals(text)).findFirst().orElseThrow().color() >>> 24;
    }

    @Test
    void hitMobShowsItsHealthLeftAndAMobNeverHitShowsNoBar() throws Exception {
        // Mob 3 is looked at, but bars show for that only with showWhenLookedAt on.
        Played played = Played.neoForge(dir).run("spawn 1 hostile 0 64 4 20", "spawn 2 hostile 0 64 -5 30", "spawn 3 hostile 0.5 64 5 25",
                "tick", "frame", "health 1 14", "tick", "frame 7");

        // Mob 1 went from 20 to 14 health, so its fill is 14 / 20 = 0.7 of the background. Mobs 2
        // and 3 were never hit and add no readout.
        assertEquals(0.7F, width(played, 0xFF0000) / width(played, RED_BACKGROUND), 1.0E-4);
        assertEquals(List.of("14/20"), played.texts("text").stream().filter(t -> t.contains("/")).distinct().toList());
    }

    @Test
    void ghostCoversLostHealthHealTrailTheGainAndAbsorptionItsShare() throws Exception {
        Played played = Played.neoForge(dir).run("spawn 1 hostile 0 64 4 20", "tick", "frame", "health 1 14", "tick", "frame");
        float bar = width(played, RED_BACKGROUND);
        // The narrowest white quad is taken as the ghost: losing 6 of 20 gives 0.3 of the bar.
        float ghost = (float) played.quads(0xFFFFFF).stream().mapToDouble(DrawLog.Drawn::width).min().orElseThrow();
        assertEquals(0.3F * bar, ghost, 1.0E-4);

        played.run("frame 5", "health 1 17", "tick", "frame");
        // Healing from 14 to 17 leaves a trail of 3 / 20 = 0.15.
        assertEquals(0.15F * bar, width(played, 0x66FF66), 1.0E-4);

        played.run("absorb 1 4", "tick", "frame");
        // An absorption of 4 against a maximum of 20 takes a 0.2 share.
        assertEquals(0.2F * bar, width(played, 0xFFD700), 1.0E-4);
    }

    @Test
    void damageNumbersFloatEachHitOrTotalBesideTheBarOrStayOff() throws Exception {
        for (String mode : List.of("FLOATING", "BAR", "OFF")) {
            // Each mode gets its own game directory, so settings saved in one run do not carry
            // into the next.
            Played played = new Played("neoforge", dir.resolve(mode)).run("player 0 64 0 0 0",
                    "config damageNumbers " + mode, "spawn 1 hostile 0 64 4 20", "tick", "frame",
                    "health 1 14", "tick", "frame", "health 1 10", "tick", "frame");
            List<String> texts = played.texts("text");

            // Hits of 6 and 4 float as two numbers, BAR shows their total of 10, and OFF shows
            // neither. The 10/20 readout stays in every mode.
            assertEquals(mode.equals("FLOATING"), texts.contains("6") && texts.contains("4") && !texts.contains("10"), mode);
            assertEquals(mode.equals("BAR"), texts.contains("10"), mode);
            assertTrue(texts.contains("10/20"), mode);
        }
    }

    @Test
    void barTotalFadesOutAndTheNextHitStartsANewOne() throws Exception {
        Played played = Played.neoForge(dir).run("config damageNumbers BAR", "spawn 1 hostile 0 64 4 20", "tick", "frame",
                "health 1 14", "tick", "frame", "sleep 2000", "frame");
        // Two seconds after the hit the total of 6 is partly faded.
        int fading = alphaOf(played, "6");
        assertTrue(fading > 0 && fading < 0xFF, "alpha " + fading);

        played.run("sleep 600", "frame");
        // About 600 ms later it is gone, so the next hit of 4 starts a new total rather than
        // making 10.
        assertFalse(played.texts("text").contains("6"));
        played.run("health 1 10", "tick", "frame");
        assertTrue(played.texts("text").contains("4") && !played.texts("text").contains("10"));
    }

    @Test
    void eachCategoryFollowsItsSettingAndNeutralComesBeforeHostile() throws Exception {
        Played played = Played.neoForge(dir).run("config showForNeutral false",
                "spawn 1 passive 0 64 3 10", "spawn 2 neutral 1 64 3 8", "spawn 3 hostile -1 64 3 20");
        // The Guard is added straight to the shared level, because no spawn kind is both neutral
        // and hostile.
        Level level = played.game.level;
        Monster guard = new Guard(level);
        guard.setId(4);
        guard.moveTo(0, 64, 5);
        guard.setMaxHealth(30);
        guard.setHealth(30);
        level.addFreshEntity(guard);
        played.run("tick", "frame", "health 1 5", "health 2 4", "health 3 14", "health 4 20", "tick", "frame");

        List<String> texts = played.texts("text");
        assertTrue(texts.containsAll(List.of("5/10", "14/20")), texts::toString);
        // With neutral bars off, the passive and hostile mobs show readouts but the neutral mob
        // and the Guard do not, so being neutral is decided first.
        assertFalse(texts.contains("4/8") || texts.contains("20/30"), texts::toString);
    }

    @Test
    void lookedAtShowsTheNearestThreeInsideTheCone() throws Exception {
        Played played = Played.neoForge(dir).run("config showWhenLookedAt true",
                "spawn 1 hostile 0 64.645 3 11", "spawn 2 hostile 0 64.645 4 12", "spawn 3 hostile 0 64.645 5 13",
                "spawn 4 hostile 0 64.645 6 14", "spawn 5 hostile 5 64.645 5 15", "tick", "frame");

        // Mobs 1 to 4 stand in a row ahead and mob 5 is off to the side. None was hit, and only
        // the nearest three in the row get bars.
        assertEquals(List.of("11/11", "12/12", "13/13"),
                played.texts("text").stream().filter(t -> t.contains("/")).distinct().sorted().toList());
    }

    @Test
    void barsFadeNearTheRenderDistanceAndBossBarsAreWiderAndSeenFarther() throws Exception {
        Played played = Played.neoForge(dir).run("spawn 1 hostile 0 64 5 20", "spawn 2 hostile 0 64 11 19",
                "spawn 3 hostile 0 64 13 18", "spawn 4 warden 0 64 30 500", "tick", "frame",
                "health 1 10", "health 2 10", "health 3 10", "health 4 400", "tick", "frame 10");

        // At distance 5 the bar is opaque, at 11 it is half faded to 0x7F, and at 13 it is gone.
        // The warden at 30 is still opaque.
        assertEquals(0xFF, alphaOf(played, "10/20"));
        assertEquals(0x7F, alphaOf(played, "10/19"));
        assertFalse(played.texts("text").contains("10/18"));
        assertEquals(0xFF, alphaOf(played, "400/500"));
        // The background of a normal bar is 1.2 wide and the warden's is 5.76, which is 4.8 times
        // as wide.
        assertEquals(1.2F, width(played, RED_BACKGROUND), 1.0E-4);
        assertEquals(5.76F, width(played, 0x220033), 1.0E-4);
    }

    @Test
    void hiddenHudDrawsNothing() throws Exception {
        Played played = Played.neoForge(dir).run("config overrideBossBarRendering true", "spawn 1 hostile 0 64 4 20",
                "spawn 2 wither 5 64 10 300", "tick", "frame", "health 1 10", "tick", "hidegui on", "frame");
        // With the GUI hidden the frame draws nothing at all, the bars in the world included, even
        // though the level stage is still posted.
        assertTrue(DrawLog.DRAWN.isEmpty());

        played.run("hidegui off", "frame");
        assertFalse(played.drawn("quad").isEmpty() || played.drawn("rect").isEmpty());
    }

    @Test
    void firstSightIsNoHitAndAHitTakenByAbsorptionIsOne() throws Exception {
        // Health and absorption set before the first tick count as the starting state, so no bar
        // is shown.
        Played played = Played.neoForge(dir).run("spawn 1 hostile 0 64 4 20", "health 1 10", "absorb 1 4", "tick", "frame 3");
        assertTrue(DrawLog.DRAWN.isEmpty());

        played.run("absorb 1 0", "tick", "frame");
        assertTrue(played.texts("text").containsAll(List.of("10/20", "4")));
        // Losing the 4 absorption counts as a hit: the number 4 floats and the ghost covers 4 / 20
        // = 0.2 of the bar.
        assertEquals(0.2F * width(played, RED_BACKGROUND), played.quads(0xFFFFFF).stream()
                .mapToDouble(DrawLog.Drawn::width).min().orElseThrow(), 1.0E-4);
    }

    @Test
    void alwaysTriggerFloatsNumbersOfMobsWhoseBarIsHidden() throws Exception {
        for (String trigger : List.of("ALWAYS", "WHILE_BAR_VISIBLE")) {
            Played played = new Played("neoforge", dir.resolve(trigger)).run("player 0 64 0 0 0",
                    "config showOnDamage false", "config floatingTrigger " + trigger,
                    "spawn 1 hostile 0 64 -6 20", "tick", "frame", "health 1 17", "tick", "frame");

            // The mob stands behind the player and bars on damage are off. ALWAYS still floats the
            // 3 lost, while WHILE_BAR_VISIBLE draws no text at all.
            assertEquals(trigger.equals("ALWAYS") ? List.of("3") : List.of(), played.texts("text").stream().distinct().toList());
        }
    }

    @Test
    void tierFollowsMaxHealthWithWiderBarsAndItsOwnColour() throws Exception {
        Played played = Played.neoForge(dir).run("spawn 1 hostile -3 64 4 20", "spawn 2 hostile -1 64 4 20.5",
                "spawn 3 hostile 1 64 4 51", "spawn 4 hostile 3 64 4 101", "tick", "frame",
                "health 1 10", "health 2 10", "health 3 10", "health 4 10", "tick", "frame");

        // Compared with 1.2 for a maximum of 20, the backgrounds for 20.5, 51 and 101 are 1.1, 1.3
        // and 1.5 times as wide, each in its own colour. So 20 and 20.5 already fall in different
        // tiers.
        assertEquals(1.2F, width(played, RED_BACKGROUND), 1.0E-4);
        assertEquals(1.32F, width(played, 0x001B33), 1.0E-4);
        assertEquals(1.56F, width(played, 0x331000), 1.0E-4);
        assertEquals(1.8F, width(played, 0x220033), 1.0E-4);
    }

    @Test
    void darkPlacesDarkenTheBarUnlessTurnedOff() throws Exception {
        Played played = Played.neoForge(dir);
        // A sky darkening of 8 makes the fill come out as 0x8B0000 instead of 0xFF0000.
        played.game.level.skyDarken = 8;
        played.run("spawn 1 hostile 0 64 4 20", "tick", "frame", "health 1 10", "tick", "frame");
        assertFalse(played.quads(0x8B0000).isEmpty());

        // Turning darkening off brings back 0xFF0000 on the very next frame, without a tick.
        played.run("config enableLightDarkening false", "frame");
        assertFalse(played.quads(0xFF0000).isEmpty());
    }

    /** A mob that is both neutral and hostile. */
    private static final class Guard extends Monster implements NeutralMob {
        Guard(Level level) {
            super(new EntityType<>("Guard", 0.6F, 1.95F), level);
        }
    }
}
