/*
 * Runs the client through the Played runner under both the neoforge and forge loaders. Each test
 * checks three places: the printed output, the saved config file in the temporary game directory,
 * and the BossBarManager singleton. Together they show that the boss-bar override follows both the
 * toggle key and the config screen reached from the mod list.
 */
package com.galvario.vital.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galvario.vital.Played;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class VitalClientTest {
    @TempDir
    Path dir;

    /**
     * Reads config/vital.json under the temporary directory, where the test expects the config to
     * be saved.
     */
    private String savedConfig() throws Exception {
        return Files.readString(dir.resolve("config/vital.json"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"neoforge", "forge"})
    void toggleKeyFlipsTheBossHudSavesItAndSaysSo(String loader) throws Exception {
        Played played = new Played(loader, dir).run("press b", "tick");
        assertTrue(played.printed().contains("message: §aVital boss bars enabled (above hotbar)"));
        assertTrue(savedConfig().contains("\"overrideBossBarRendering\": true"));
        assertTrue(BossBarManager.getInstance().shouldOverrideBossBarRendering());

        // The same Played instance keeps its game state, so a second press turns the override back
        // off.
        played.run("press b", "tick");
        assertTrue(played.printed().contains("message: §cVital boss bars disabled (above hotbar)"));
        assertTrue(savedConfig().contains("\"overrideBossBarRendering\": false"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"neoforge", "forge"})
    void configScreenFromTheModListSavesToTheFileAndTheBossHud(String loader) throws Exception {
        Played played = new Played(loader, dir).run("config overrideBossBarRendering true", "config barScale 2");

        assertTrue(played.printed().contains("screen: Mods"));
        assertTrue(savedConfig().contains("\"overrideBossBarRendering\": true"));
        // The value is given as 2 but expected as 2.0, which is how Gson writes a double field.
        assertTrue(savedConfig().contains("\"barScale\": 2.0"));
        assertTrue(BossBarManager.getInstance().shouldOverrideBossBarRendering());
    }
}
