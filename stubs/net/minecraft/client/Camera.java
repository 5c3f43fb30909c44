// Stand-in for Minecraft's Camera: placed at an entity's eyes and turned its way.
package net.minecraft.client;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class Camera {
    private Entity entity;
    private Vec3 position = new Vec3(0, 0, 0);
    private final Quaternionf rotation = new Quaternionf();

    /**
     * Follows the entity's interpolated eyes. The rotation turns a billboard's +X to the viewer's
     * right and its front toward the viewer: a half turn plus the yaw about Y, then the pitch.
     */
    public void setup(Entity entity, float partialTick) {
        this.entity = entity;
        this.position = new Vec3(
                Mth.lerp(partialTick, entity.xOld, entity.getX()),
                Mth.lerp(partialTick, entity.yOld, entity.getY()) + entity.getEyeHeight(),
                Mth.lerp(partialTick, entity.zOld, entity.getZ()));
        rotation.rotationYXZ((float) Math.toRadians(180.0F - entity.getYRot()), (float) Math.toRadians(-entity.getXRot()), 0.0F);
    }

    public Entity entity() {
        return entity;
    }

    public Vec3 position() {
        return position;
    }

    public Quaternionf rotation() {
        return rotation;
    }
}
