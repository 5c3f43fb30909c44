// Stand-in for Minecraft's EntityRenderDispatcher: the camera that entities are drawn for.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Camera;

public class EntityRenderDispatcher {
    public Camera camera;

    public EntityRenderDispatcher(Camera camera) {
        this.camera = camera;
    }
}
