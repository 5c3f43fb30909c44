package com.galvario.vital;

import com.galvario.vital.client.AbsorptionStore;
import com.galvario.vital.client.BossBarManager;

import example.Example;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.renderer.DrawLog;

/** A game started through the example as the loader starts it, with what it printed and drew. */
public final class Played {
    public final Example game;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    public Played(String loader, Path gameDirectory) throws Exception {
        // A new process starts with an empty store and no boss manager, which keeps the game it first
        // saw; the tests share one process.
        AbsorptionStore.clear();
        Field bossBarManager = BossBarManager.class.getDeclaredField("instance");
        bossBarManager.setAccessible(true);
        bossBarManager.set(null, null);
        game = new Example(loader, gameDirectory.toFile(), new PrintStream(printed, true, StandardCharsets.UTF_8));
    }

    public static Played neoForge(Path gameDirectory) throws Exception {
        return new Played("neoforge", gameDirectory).run("player 0 64 0 0 0");
    }

    public Played run(String... lines) throws Exception {
        for (String line : lines) game.run(line);
        return this;
    }

    public String printed() {
        return printed.toString(StandardCharsets.UTF_8);
    }

    /** What the last frame drew of that kind: "quad", "text", "rect" or "gui text". */
    public List<DrawLog.Drawn> drawn(String kind) {
        return DrawLog.DRAWN.stream().filter(d -> d.kind().equals(kind)).toList();
    }

    /** The last frame's quads in that colour, whatever their alpha; each face of a quad is one. */
    public List<DrawLog.Drawn> quads(int rgb) {
        return drawn("quad").stream().filter(d -> (d.color() & 0xFFFFFF) == rgb).toList();
    }

    public List<String> texts(String kind) {
        return drawn(kind).stream().map(DrawLog.Drawn::text).toList();
    }
}
