// Stand-in for Minecraft 26.2's DynamicUniforms (host); not the real class.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.joml.Matrix4fc;

/** Per-draw uniform blocks, written std140 into a fresh buffer per call. */
public class DynamicUniforms {
    /** mat4 (64) + ivec3 and float (16) + ivec2 (8), padded to 16. */
    private static final int CHUNK_SECTION_SIZE = 96;

    /** One slice per info, in the same order. */
    public GpuBufferSlice[] writeChunkSections(ChunkSectionInfo... infos) {
        ByteBuffer data = ByteBuffer.allocate(infos.length * CHUNK_SECTION_SIZE).order(ByteOrder.nativeOrder());
        for (int i = 0; i < infos.length; i++) {
            ChunkSectionInfo info = infos[i];
            int base = i * CHUNK_SECTION_SIZE;
            float[] modelView = info.modelView().get(new float[16]);
            for (int element = 0; element < 16; element++) {
                data.putFloat(base + element * 4, modelView[element]);
            }
            data.putInt(base + 64, info.x()).putInt(base + 68, info.y()).putInt(base + 72, info.z())
                    .putFloat(base + 76, info.visibility())
                    .putInt(base + 80, info.textureAtlasWidth()).putInt(base + 84, info.textureAtlasHeight());
        }
        GpuBuffer buffer = RenderSystem.getDevice().createBuffer(() -> "Chunk section uniforms", 136, data);
        GpuBufferSlice[] slices = new GpuBufferSlice[infos.length];
        for (int i = 0; i < infos.length; i++) {
            slices[i] = buffer.slice((long) i * CHUNK_SECTION_SIZE, CHUNK_SECTION_SIZE);
        }
        return slices;
    }

    public record ChunkSectionInfo(Matrix4fc modelView, int x, int y, int z, float visibility,
                                   int textureAtlasWidth, int textureAtlasHeight) {
    }
}
