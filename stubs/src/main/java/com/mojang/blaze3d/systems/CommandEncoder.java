// Stand-in for Minecraft 26.2's CommandEncoder (host); not the real class.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.nio.ByteBuffer;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.function.Supplier;

/** Copies data into the plain buffers, and opens render passes. */
public class CommandEncoder {
    private final GpuDevice device;

    CommandEncoder(GpuDevice device) {
        this.device = device;
    }

    /** Copies the remaining bytes of {@code data} to the start of the slice. */
    public void writeToBuffer(GpuBufferSlice slice, ByteBuffer data) {
        slice.buffer().data().put((int) slice.offset(), data.duplicate(), data.position(), data.remaining());
    }

    public void writeToTexture(GpuTexture texture, NativeImage image, int mipLevel, int layer, int x, int y) {
    }

    public void submit() {
    }

    /** {@code clearColor} is ARGB; empty values leave the targets as they are. */
    public RenderPass createRenderPass(Supplier<String> label, GpuTextureView colorTexture, Optional<Integer> clearColor,
                                       GpuTextureView depthTexture, OptionalDouble clearDepth) {
        RenderPass pass = new RenderPass(label.get(), colorTexture, clearColor, depthTexture, clearDepth);
        this.device.renderPasses.add(pass);
        return pass;
    }
}
