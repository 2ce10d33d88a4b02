// Stand-in for Minecraft 26.2's GpuTextureView (host); not the real class.
package com.mojang.blaze3d.textures;

/** A view of a whole texture. */
public class GpuTextureView implements AutoCloseable {
    private final GpuTexture texture;
    private boolean closed;

    /** Host-internal. */
    public GpuTextureView(GpuTexture texture) {
        this.texture = texture;
    }

    public GpuTexture texture() {
        return this.texture;
    }

    public boolean isClosed() {
        return this.closed;
    }

    @Override
    public void close() {
        this.closed = true;
    }
}
