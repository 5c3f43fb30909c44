// Stand-in for Minecraft's GuiGraphics: HUD rectangles and texts are recorded in the DrawLog, placed by its pose.
package net.minecraft.client.gui;

import java.util.List;

import net.minecraft.client.renderer.DrawLog;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;
import org.joml.Vector3f;

public class GuiGraphics {
    private final int width;
    private final int height;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        // Corners are logged exactly as passed, whereas Minecraft's fill first swaps each
        // coordinate pair so that x1 < x2 and y1 < y2.
        DrawLog.add("rect", null, color, List.of(at(x1, y1), at(x1, y2), at(x2, y2), at(x2, y1)));
    }

    public void drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        DrawLog.add("gui text", text, color, List.of(at(x, y)));
    }

    private Vector3f at(float x, float y) {
        Vector2f point = pose.transformPosition(new Vector2f(x, y));
        return new Vector3f(point.x, point.y, 0.0F);
    }
}
