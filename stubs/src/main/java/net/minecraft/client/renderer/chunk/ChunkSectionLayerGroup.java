// Stand-in for Minecraft 26.2's ChunkSectionLayerGroup (host); not the real class.
package net.minecraft.client.renderer.chunk;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderSystem;

/** The groups terrain is drawn in; both draw into one plain main target. */
public enum ChunkSectionLayerGroup {
    OPAQUE,
    TRANSLUCENT;

    private static final int TARGET_WIDTH = 854;
    private static final int TARGET_HEIGHT = 480;
    private static RenderTarget mainTarget;

    public RenderTarget outputTarget() {
        if (mainTarget == null) {
            GpuDevice device = RenderSystem.getDevice();
            mainTarget = new RenderTarget(
                    device.createTextureView(device.createTexture("Main target color", 5, GpuFormat.RGBA8_UNORM,
                            TARGET_WIDTH, TARGET_HEIGHT, 1, 1)),
                    device.createTextureView(device.createTexture("Main target depth", 5, GpuFormat.RGBA8_UNORM,
                            TARGET_WIDTH, TARGET_HEIGHT, 1, 1)));
        }
        return mainTarget;
    }
}
