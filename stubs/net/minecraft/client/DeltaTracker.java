// Stand-in for Minecraft's DeltaTracker: how far into the current tick a frame is drawn.
package net.minecraft.client;

public class DeltaTracker {
    /** Set by whoever drives the frames. */
    public float partialTick = 1.0F;

    public float getGameTimeDeltaPartialTick(boolean runsNormally) {
        return partialTick;
    }
}
