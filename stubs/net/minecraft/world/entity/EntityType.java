// Stand-in for Minecraft's EntityType: a kind of entity with its name and size.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;

public class EntityType<T extends Entity> {
    public static final EntityType<Entity> PLAYER = new EntityType<>("Player", 0.6F, 1.8F);

    private final String name;
    final float width;
    final float height;

    public EntityType(String name, float width, float height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public Component getDescription() {
        return Component.literal(name);
    }
}
