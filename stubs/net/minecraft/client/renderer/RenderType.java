// Stand-in for Minecraft's RenderType: a named way to draw.
package net.minecraft.client.renderer;

public record RenderType(String name) {
}
