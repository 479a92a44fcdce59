// Stand-in for Minecraft's buffer source: one recording buffer per render type (host stand-in).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> open = new LinkedHashMap<>();
        private final List<RenderType> ended = new ArrayList<>();
        private final Map<RenderType, List<BufferBuilder.Vertex>> drawn = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            // Each type keeps its own buffer open until endBatch, so asking for another type
            // flushes nothing; the game's source ends the previous non-fixed batch when a
            // different type is requested.
            return open.computeIfAbsent(type, t -> new BufferBuilder());
        }

        public void endBatch(RenderType type) {
            // Nothing is drawn: the vertices move into drawn, where vertices reads them back.
            BufferBuilder b = open.remove(type);
            if (b != null) {
                drawn.computeIfAbsent(type, t -> new ArrayList<>()).addAll(b.vertices());
                ended.add(type);
            }
        }

        public void endBatch() {
            for (RenderType t : new ArrayList<>(open.keySet())) {
                endBatch(t);
            }
        }

        /** Stand-in: every vertex given for the type, flushed or not. */
        public List<BufferBuilder.Vertex> vertices(RenderType type) {
            List<BufferBuilder.Vertex> all = new ArrayList<>(drawn.getOrDefault(type, List.of()));
            BufferBuilder b = open.get(type);
            if (b != null) {
                all.addAll(b.vertices());
            }
            return all;
        }

        /** Stand-in: the render types used so far. */
        public List<RenderType> types() {
            List<RenderType> all = new ArrayList<>(drawn.keySet());
            open.keySet().stream().filter(t -> !all.contains(t)).forEach(all::add);
            return all;
        }

        /** Stand-in: the batches flushed with endBatch, in order. */
        public List<RenderType> endedBatches() {
            return Collections.unmodifiableList(ended);
        }

        /** Stand-in: forgets everything recorded. */
        public void clear() {
            open.clear();
            ended.clear();
            drawn.clear();
        }
    }
}
