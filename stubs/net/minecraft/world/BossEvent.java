// Stand-in for Minecraft's BossEvent: one boss bar, with its id, name and progress (0 to 1).
package net.minecraft.world;

import java.util.UUID;

import net.minecraft.network.chat.Component;

public class BossEvent {
    private final UUID id;
    private final Component name;
    private final float progress;

    public BossEvent(UUID id, Component name, float progress) {
        this.id = id;
        this.name = name;
        this.progress = progress;
    }

    public UUID getId() {
        return id;
    }

    public Component getName() {
        return name;
    }

    public float getProgress() {
        return progress;
    }
}
