// Stand-in for Blaze3D's vertex buffer: records the vertices it is given (host stand-in).
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    /** One recorded vertex, position already transformed by the pose. */
    public static final class Vertex {
        public final float x, y, z;
        public float r = 1, g = 1, b = 1, a = 1, u, v, nx, ny, nz;
        public int overlay, light;

        Vertex(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        @Override
        public String toString() {
            return String.format("(%.3f, %.3f, %.3f) rgba(%.2f, %.2f, %.2f, %.2f)", x, y, z, r, g, b, a);
        }
    }

    /**
     * Vertices are kept here as objects in a list that tests can read, unlike the library's
     * BufferBuilder, which writes them into a byte buffer in its vertex format.
     */
    private final List<Vertex> vertices = new ArrayList<>();

    public List<Vertex> vertices() {
        return Collections.unmodifiableList(vertices);
    }

    private Vertex current() {
        if (vertices.isEmpty()) {
            throw new IllegalStateException("Not building a vertex");
        }
        return vertices.get(vertices.size() - 1);
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        vertices.add(new Vertex(x, y, z));
        return this;
    }

    @Override
    public VertexConsumer setColor(float red, float green, float blue, float alpha) {
        Vertex v = current();
        v.r = red;
        v.g = green;
        v.b = blue;
        v.a = alpha;
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        current().u = u;
        current().v = v;
        return this;
    }

    @Override
    public VertexConsumer setOverlay(int overlay) {
        current().overlay = overlay;
        return this;
    }

    @Override
    public VertexConsumer setLight(int light) {
        current().light = light;
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        Vertex v = current();
        v.nx = x;
        v.ny = y;
        v.nz = z;
        return this;
    }
}
