// Stand-in for Minecraft 26.2's RenderSystem (host); not the real class.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.DynamicUniforms;

/** The render thread and the shared device, sampler cache, dynamic uniforms and index buffers. */
public final class RenderSystem {
    private static final GpuDevice DEVICE = new GpuDevice();
    private static final SamplerCache SAMPLER_CACHE = new SamplerCache();
    private static final DynamicUniforms DYNAMIC_UNIFORMS = new DynamicUniforms();
    private static final Map<PrimitiveTopology, AutoStorageIndexBuffer> SEQUENTIAL_BUFFERS =
            new EnumMap<>(PrimitiveTopology.class);
    private static final String[] DEFAULT_UNIFORMS = {"Globals", "Fog", "Projection", "Lighting"};
    private static final Map<String, GpuBuffer> DEFAULT_UNIFORM_BUFFERS = new LinkedHashMap<>();
    private static volatile Thread renderThread;

    /** Host-internal: makes the calling thread the render thread. */
    public static void initRenderThread() {
        renderThread = Thread.currentThread();
    }

    public static boolean isOnRenderThread() {
        return Thread.currentThread() == renderThread;
    }

    public static void assertOnRenderThread() {
        if (!isOnRenderThread()) {
            throw new IllegalStateException("Rendersystem called from wrong thread " + Thread.currentThread().getName());
        }
    }

    /**
     * Always returns the device built at class load; Minecraft's getDevice throws
     * IllegalStateException when called before the device was initialized.
     */
    public static GpuDevice getDevice() {
        return DEVICE;
    }

    public static SamplerCache getSamplerCache() {
        return SAMPLER_CACHE;
    }

    public static DynamicUniforms getDynamicUniforms() {
        return DYNAMIC_UNIFORMS;
    }

    public static synchronized AutoStorageIndexBuffer getSequentialBuffer(PrimitiveTopology topology) {
        return SEQUENTIAL_BUFFERS.computeIfAbsent(topology, key -> switch (key) {
            case QUADS -> new AutoStorageIndexBuffer(4, new int[] {0, 1, 2, 2, 3, 0});
        });
    }

    /** Binds the frame-wide uniform buffers (zero-filled here) by name. */
    public static synchronized void bindDefaultUniforms(RenderPass pass) {
        // One 16-byte buffer per name, made on first use and reused for every pass, where
        // Minecraft binds buffers holding the frame's actual values.
        for (String name : DEFAULT_UNIFORMS) {
            GpuBuffer buffer = DEFAULT_UNIFORM_BUFFERS.computeIfAbsent(name,
                    key -> DEVICE.createBuffer(() -> key, 136, ByteBuffer.allocate(16)));
            pass.setUniform(name, buffer);
        }
    }

    /** An index buffer that repeats one primitive's index pattern, grown as larger counts are asked for. */
    public static final class AutoStorageIndexBuffer {
        private final int vertexStride;
        private final int[] pattern;
        private GpuBuffer buffer;
        private VertexFormat.IndexType type = VertexFormat.IndexType.SHORT;
        private int indexCount;

        private AutoStorageIndexBuffer(int vertexStride, int[] pattern) {
            this.vertexStride = vertexStride;
            this.pattern = pattern;
        }

        public synchronized GpuBuffer getBuffer(int indexCount) {
            if (this.buffer == null || indexCount > this.indexCount) {
                // Grows only to the next whole primitive, so 7 indices give 2 quads and 12
                // indices, while Minecraft's buffer rounds up to twice the asked count.
                int primitives = Math.max(1, (indexCount + this.pattern.length - 1) / this.pattern.length);
                int count = primitives * this.pattern.length;
                this.type = primitives * this.vertexStride > 0xFFFF ? VertexFormat.IndexType.INT : VertexFormat.IndexType.SHORT;
                ByteBuffer data = ByteBuffer.allocate(count * this.type.bytes).order(ByteOrder.nativeOrder());
                for (int primitive = 0; primitive < primitives; primitive++) {
                    for (int index : this.pattern) {
                        int vertex = primitive * this.vertexStride + index;
                        if (this.type == VertexFormat.IndexType.INT) {
                            data.putInt(vertex);
                        } else {
                            data.putShort((short) vertex);
                        }
                    }
                }
                if (this.buffer != null) {
                    this.buffer.close();
                }
                this.buffer = DEVICE.createBuffer(() -> "Auto Storage index buffer", 64, data.flip());
                this.indexCount = count;
            }
            return this.buffer;
        }

        public VertexFormat.IndexType type() {
            return this.type;
        }
    }
}
