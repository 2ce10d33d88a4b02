/*
 * Keeps one 16-byte GPU uniform buffer holding the current light as a std140 vec4 of x, y, z and
 * influence. prepare must run on the render thread before bind, because bind throws while no open
 * buffer exists. close releases the buffer, so the next prepare creates a new one.
 */
package fr.selretia.materialmaps.render;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.pipeline.BindGroupLayout;
import com.mojang.blaze3d.shaders.UniformType;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.ByteBuffer;

import org.lwjgl.system.MemoryStack;

public final class MaterialCelestialLightUniform {
    public static final String NAME = "MaterialMapsLight";
    public static final BindGroupLayout LAYOUT = BindGroupLayout.builder()
        .withUniform(NAME, UniformType.UNIFORM_BUFFER)
        .build();

    private static final int BUFFER_SIZE = 16;

    private static GpuBuffer buffer;
    private static MaterialCelestialLight uploaded;

    private MaterialCelestialLightUniform() {
    }

    public static void prepare() {
        RenderSystem.assertOnRenderThread();
        MaterialCelestialLight current = MaterialCelestialLightProvider.current();
        // The record's equals compares all four floats, so an unchanged light skips the upload
        // entirely.
        if (buffer != null && current.equals(uploaded)) {
            return;
        }

        try (MemoryStack stack = MemoryStack.stackPush()) {
            ByteBuffer data = Std140Builder.onStack(stack, BUFFER_SIZE)
                .putVec4(current.x(), current.y(), current.z(), current.influence())
                .get();
            if (buffer == null || buffer.isClosed()) {
                // 136 is the buffer usage flag set
                buffer = RenderSystem.getDevice().createBuffer(
                    () -> "MaterialMaps celestial light",
                    136,
                    data
                );
            } else {
                // An existing open buffer is overwritten in place rather than reallocated.
                RenderSystem.getDevice().createCommandEncoder().writeToBuffer(buffer.slice(), data);
            }
        }
        // Set only after the upload succeeds, so an exception above leaves the light unmarked and
        // it is uploaded again next time.
        uploaded = current;
    }

    public static void bind(RenderPass pass) {
        if (buffer == null || buffer.isClosed()) {
            throw new IllegalStateException("MaterialMaps celestial light uniform is not prepared");
        }
        pass.setUniform(NAME, buffer);
    }

    public static void close() {
        RenderSystem.assertOnRenderThread();
        if (buffer != null) {
            buffer.close();
            buffer = null;
        }
        // Clearing uploaded makes the next prepare upload even when the light has not changed.
        uploaded = null;
    }
}
