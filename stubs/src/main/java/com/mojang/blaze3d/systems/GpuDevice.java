// Stand-in for Minecraft 26.2's GpuDevice (host); not the real class.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

/** Creates plain GPU objects and keeps every render pass it opened; nothing is drawn. */
public class GpuDevice {
    /**
     * CommandEncoder.createRenderPass fills this list and it is never emptied, even when a pass is
     * closed; Minecraft's device keeps no list of the passes it opened.
     */
    final List<RenderPass> renderPasses = Collections.synchronizedList(new ArrayList<>());
    private final CommandEncoder encoder = new CommandEncoder(this);

    public GpuBuffer createBuffer(Supplier<String> label, int usage, ByteBuffer data) {
        return new GpuBuffer(label.get(), usage, data);
    }

    public CommandEncoder createCommandEncoder() {
        return this.encoder;
    }

    public GpuTexture createTexture(String label, int usage, GpuFormat format, int width, int height,
                                    int depthOrLayers, int mipLevels) {
        return new GpuTexture(label, usage, format, width, height, depthOrLayers, mipLevels);
    }

    public GpuTextureView createTextureView(GpuTexture texture) {
        return new GpuTextureView(texture);
    }

    /** Host-internal. */
    public List<RenderPass> renderPasses() {
        return List.copyOf(this.renderPasses);
    }
}
