// Stand-in for Minecraft's RenderTypes (the newer home of the render types).
package net.minecraft.client.renderer.rendertype;

import net.minecraft.client.renderer.RenderType;

public final class RenderTypes {
    private static final RenderType TEXT_BACKGROUND = new RenderType("text_background");

    private RenderTypes() {}

    public static RenderType textBackground() {
        return TEXT_BACKGROUND;
    }
}
