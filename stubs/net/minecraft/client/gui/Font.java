// Stand-in for Minecraft's Font: fixed sizes (6 units a character, lines 9 high); each text drawn is
// recorded in the DrawLog where it starts.
package net.minecraft.client.gui;

import java.util.List;

import net.minecraft.client.renderer.DrawLog;
import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * 6;
    }

    public void drawInBatch(String text, float x, float y, int color, boolean dropShadow, Matrix4f pose,
            MultiBufferSource bufferSource, DisplayMode displayMode, int backgroundColor, int packedLight) {
        DrawLog.add("text", text, color, List.of(pose.transformPosition(new Vector3f(x, y, 0.0F))));
    }

    public enum DisplayMode {
        NORMAL
    }
}
