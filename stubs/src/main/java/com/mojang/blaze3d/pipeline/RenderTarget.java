// Stand-in for Minecraft 26.2's RenderTarget (host); not the real class.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.textures.GpuTextureView;

/** A colour and a depth texture that passes draw into. */
public class RenderTarget {
    private final GpuTextureView colorTextureView;
    private final GpuTextureView depthTextureView;

    /** Host-internal. */
    public RenderTarget(GpuTextureView colorTextureView, GpuTextureView depthTextureView) {
        this.colorTextureView = colorTextureView;
        this.depthTextureView = depthTextureView;
    }

    public GpuTextureView getColorTextureView() {
        return this.colorTextureView;
    }

    public GpuTextureView getDepthTextureView() {
        return this.depthTextureView;
    }
}
