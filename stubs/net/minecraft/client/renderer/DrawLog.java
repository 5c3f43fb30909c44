// Not a game class: the plain stand-in renderer's record of what was drawn, so that a run can print it.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

public final class DrawLog {
    /** Everything drawn since the list was last cleared, in order. */
    public static final List<Drawn> DRAWN = new ArrayList<>();

    private DrawLog() {}

    /**
     * One draw: kind is "quad" (in the world), "text" (in the world), "rect" or "gui text" (on
     * the HUD); colour is ARGB. A quad or rect has its four corners as drawn, (x1,y1), (x1,y2),
     * (x2,y2), (x2,y1); a text has one point, where it starts.
     */
    public record Drawn(String kind, String text, int color, List<Vector3f> corners) {
        public float width() {
            return corners.get(0).distance(corners.get(3));
        }

        public float height() {
            return corners.get(0).distance(corners.get(1));
        }
    }

    public static void add(String kind, String text, int color, List<Vector3f> corners) {
        DRAWN.add(new Drawn(kind, text, color, List.copyOf(corners)));
    }
}
