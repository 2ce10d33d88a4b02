// Stand-in for Minecraft 26.2's GpuTextureView (host); not the real class.
package com.mojang.blaze3d.textures;

/** A view of a whole texture. */
public class GpuTextureView implements AutoCloseable {
    /** Host-internal. */
    public GpuTextureView(GpuTexture texture) {
    }

    @Override
    public void close() {
    }
}
