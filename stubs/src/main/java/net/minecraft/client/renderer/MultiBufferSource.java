// Stand-in for Minecraft's MultiBufferSource: a vertex buffer per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** The frame's buffers; the stand-in renderer only counts the vertices each render type receives. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, int[]> counts = new LinkedHashMap<>();

        @Override public VertexConsumer getBuffer(RenderType type) {
            int[] count = counts.computeIfAbsent(type, t -> new int[1]);
            return (x, y, z, color, u, v, overlay, light, nx, ny, nz) -> count[0]++;
        }
        public Map<RenderType, int[]> vertexCounts() { return counts; }
        public void endBatch() { counts.clear(); }
    }
}
