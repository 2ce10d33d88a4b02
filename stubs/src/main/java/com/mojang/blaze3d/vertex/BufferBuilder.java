// Stand-in for Minecraft 26.2's BufferBuilder (host); not the real class.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

/** Keeps every vertex it is given, in order, instead of packing bytes. */
public class BufferBuilder implements VertexConsumer {
    private final List<Vertex> vertices = new ArrayList<>();
    private boolean building;
    private float x;
    private float y;
    private float z;
    private int color;
    private float u;
    private float v;
    private int overlay;
    private int light;
    private float normalX;
    private float normalY;
    private float normalZ;

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        // The previous vertex is stored without any check, and attributes left unset stay zero,
        // whereas Minecraft's builder throws IllegalStateException when a vertex lacks an element
        // of its format.
        endVertex();
        this.building = true;
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z, int color, float u, float v, int packedOverlay,
                                    int packedLight, float normalX, float normalY, float normalZ) {
        addVertex(x, y, z);
        this.color = color;
        this.u = u;
        this.v = v;
        this.overlay = packedOverlay;
        this.light = packedLight;
        this.normalX = normalX;
        this.normalY = normalY;
        this.normalZ = normalZ;
        return this;
    }

    /**
     * Stored whatever the format, since this builder has none; Minecraft's builder skips
     * attributes its format does not contain.
     */
    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        this.color = (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        this.u = u;
        this.v = v;
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        this.overlay = (v & 0xFFFF) << 16 | u & 0xFFFF;
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        this.light = (v & 0xFFFF) << 16 | u & 0xFFFF;
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        this.normalX = x;
        this.normalY = y;
        this.normalZ = z;
        return this;
    }

    /** Host-internal: the vertices so far, the one being filled in last. */
    public List<Vertex> vertices() {
        List<Vertex> all = new ArrayList<>(this.vertices);
        if (this.building) {
            all.add(current());
        }
        return all;
    }

    private void endVertex() {
        if (this.building) {
            this.vertices.add(current());
        }
        this.color = 0;
        this.u = 0.0F;
        this.v = 0.0F;
        this.overlay = 0;
        this.light = 0;
        this.normalX = 0.0F;
        this.normalY = 0.0F;
        this.normalZ = 0.0F;
    }

    private Vertex current() {
        return new Vertex(this.x, this.y, this.z, this.color, this.u, this.v, this.overlay, this.light,
                this.normalX, this.normalY, this.normalZ);
    }

    /** One vertex: ARGB colour, packed overlay and light (low 16 bits = u, high = v). */
    public record Vertex(float x, float y, float z, int color, float u, float v, int overlay, int light,
                         float normalX, float normalY, float normalZ) {
    }
}
