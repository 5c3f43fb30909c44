// Stand-in for Minecraft's Enemy: hostile mobs.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
