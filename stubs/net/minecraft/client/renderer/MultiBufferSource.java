// Stand-in for Minecraft's MultiBufferSource: vertices are gathered until endBatch, which records each
// four as one quad in the DrawLog.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    static BufferSource immediate(ByteBufferBuilder buffer) {
        return new BufferSource();
    }

    class BufferSource implements MultiBufferSource, VertexConsumer {
        private final List<Vector3f> vertices = new ArrayList<>();
        private final List<Integer> colors = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            // Every render type gets this one shared consumer, unlike Minecraft, which keeps a
            // buffer per render type.
            return this;
        }

        @Override
        public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
            vertices.add(pose.transformPosition(new Vector3f(x, y, z)));
            colors.add(0xFFFFFFFF);
            return this;
        }

        @Override
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            colors.set(colors.size() - 1, alpha << 24 | red << 16 | green << 8 | blue);
            return this;
        }

        @Override
        public VertexConsumer setLight(int light) {
            // Light is dropped here; the game stores it with the vertex.
            return this;
        }

        public void endBatch() {
            for (int i = 0; i + 3 < vertices.size(); i += 4) {
                DrawLog.add("quad", null, colors.get(i), vertices.subList(i, i + 4));
            }
            vertices.clear();
            colors.clear();
        }
    }
}
