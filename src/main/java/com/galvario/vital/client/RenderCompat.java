/*
 * Static helpers that wrap Minecraft client rendering calls: the partial tick, a shared immediate
 * buffer source, flat coloured quads and camera accessors. drawQuads writes into the same
 * SHARED_SOURCE that immediateSource hands out and ends with endBatch(), which flushes every
 * pending buffer. Anything a caller queues through immediateSource is therefore drawn at the
 * latest by the next drawQuads call.
 */
package com.galvario.vital.client;

import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public final class RenderCompat {

	private RenderCompat() {}

	// One buffer and source, reused for every draw call.
	private static final ByteBufferBuilder SHARED_BUFFER = new ByteBufferBuilder(1536);
	private static final MultiBufferSource.BufferSource SHARED_SOURCE = MultiBufferSource.immediate(SHARED_BUFFER);

	/**
	 * Fraction of the current game tick that has elapsed, used to place things between two tick
	 * positions.
	 */
	public static float partialTick() {
		return Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false);
	}

	public static MultiBufferSource.BufferSource immediateSource() {
		return SHARED_SOURCE;
	}

	// Each rect is {x1, y1, x2, y2, z, r, g, b, a}. Every quad is emitted in both
	// windings so it is visible from either side, then the batch is flushed.
	public static void drawQuads(Matrix4f matrix, List<float[]> rects) {
		// The consumer is fetched once, so every rect in the list lands in the same batch for this
		// render type.
		VertexConsumer consumer = SHARED_SOURCE.getBuffer(RenderTypes.textBackground());
		for (float[] q : rects) {
			// Colour channels arrive as floats and are truncated to ints, so they should already
			// be in 0–255; for example 127.9 becomes 127.
			int r = (int) q[5];
			int g = (int) q[6];
			int b = (int) q[7];
			int a = (int) q[8];
			// Full-bright lightmap value
			int light = LightTexture.FULL_BRIGHT;
			// The first four vertices run (x1,y1), (x1,y2), (x2,y2), (x2,y1). The next four repeat
			// them in reverse to form the back face. For {0,0,10,2,…} that is
			// (0,0),(0,2),(10,2),(10,0), then (10,0),(10,2),(0,2),(0,0).
			consumer.addVertex(matrix, q[0], q[1], q[4]).setColor(r, g, b, a).setLight(light);
			consumer.addVertex(matrix, q[0], q[3], q[4]).setColor(r, g, b, a).setLight(light);
			consumer.addVertex(matrix, q[2], q[3], q[4]).setColor(r, g, b, a).setLight(light);
			consumer.addVertex(matrix, q[2], q[1], q[4]).setColor(r, g, b, a).setLight(light);
			consumer.addVertex(matrix, q[2], q[1], q[4]).setColor(r, g, b, a).setLight(light);
			consumer.addVertex(matrix, q[2], q[3], q[4]).setColor(r, g, b, a).setLight(light);
			consumer.addVertex(matrix, q[0], q[3], q[4]).setColor(r, g, b, a).setLight(light);
			consumer.addVertex(matrix, q[0], q[1], q[4]).setColor(r, g, b, a).setLight(light);
		}
		// Flushes right away, so the quads are drawn before this method returns.
		SHARED_SOURCE.endBatch();
	}

	public static Entity cameraEntity(Camera camera) {
		return camera.entity();
	}

	public static Vec3 cameraPos(Camera camera) {
		return camera.position();
	}

	public static Quaternionf cameraOrientation(EntityRenderDispatcher dispatcher) {
		return dispatcher.camera.rotation();
	}

}
