// Stand-in for Minecraft 26.2's RenderPass (host); not the real class.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalDouble;

/** Records the state set on it and one entry per draw call; nothing is drawn. */
public class RenderPass implements AutoCloseable {
    private final Map<String, BoundTexture> textures = new HashMap<>();
    private final Map<String, GpuBufferSlice> uniforms = new HashMap<>();
    private final Map<Integer, GpuBufferSlice> vertexBuffers = new HashMap<>();
    private final List<Draw> draws = new ArrayList<>();
    private RenderPipeline pipeline;
    private GpuBuffer indexBuffer;
    private VertexFormat.IndexType indexType;

    /**
     * All arguments are dropped, so the label, targets and clear values go unrecorded and no
     * target is cleared, whereas Minecraft clears the targets when a clear value is given.
     */
    RenderPass(String label, GpuTextureView colorTexture, Optional<Integer> clearColor, GpuTextureView depthTexture,
               OptionalDouble clearDepth) {
    }

    public void setPipeline(RenderPipeline pipeline) {
        this.pipeline = pipeline;
    }

    public void bindTexture(String name, GpuTextureView texture, GpuSampler sampler) {
        this.textures.put(name, new BoundTexture(texture, sampler));
    }

    public void setUniform(String name, GpuBuffer buffer) {
        this.uniforms.put(name, buffer.slice());
    }

    public void setUniform(String name, GpuBufferSlice slice) {
        this.uniforms.put(name, slice);
    }

    public void setVertexBuffer(int slot, GpuBufferSlice slice) {
        this.vertexBuffers.put(slot, slice);
    }

    public void setIndexBuffer(GpuBuffer buffer, VertexFormat.IndexType type) {
        this.indexBuffer = buffer;
        this.indexType = type;
    }

    /**
     * Nothing is drawn, unlike Minecraft; each call only records a copy of the state bound so far,
     * so later binds leave earlier entries unchanged.
     */
    public void drawIndexed(int indexCount, int instanceCount, int firstIndex, int baseVertex, int firstInstance) {
        this.draws.add(new Draw(this.pipeline, Map.copyOf(this.textures), Map.copyOf(this.uniforms),
                Map.copyOf(this.vertexBuffers), this.indexBuffer, this.indexType, indexCount, instanceCount,
                firstIndex, baseVertex, firstInstance));
    }

    @Override
    public void close() {
    }

    /** Host-internal. */
    public RenderPipeline pipeline() {
        return this.pipeline;
    }

    /** Host-internal: textures bound so far, by sampler name. */
    public Map<String, BoundTexture> textures() {
        return Map.copyOf(this.textures);
    }

    /** Host-internal: uniforms set so far, by name. */
    public Map<String, GpuBufferSlice> uniforms() {
        return Map.copyOf(this.uniforms);
    }

    /** Host-internal. */
    public List<Draw> draws() {
        return List.copyOf(this.draws);
    }

    public record BoundTexture(GpuTextureView texture, GpuSampler sampler) {
    }

    /** One draw call with the state that was set when it was made. */
    public record Draw(RenderPipeline pipeline, Map<String, BoundTexture> textures, Map<String, GpuBufferSlice> uniforms,
                       Map<Integer, GpuBufferSlice> vertexBuffers, GpuBuffer indexBuffer,
                       VertexFormat.IndexType indexType, int indexCount, int instanceCount, int firstIndex,
                       int baseVertex, int firstInstance) {
    }
}
