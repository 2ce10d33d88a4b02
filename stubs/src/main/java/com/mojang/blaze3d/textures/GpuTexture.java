// Stand-in for Minecraft 26.2's GpuTexture (host); not the real class.
package com.mojang.blaze3d.textures;

import com.mojang.blaze3d.GpuFormat;

/** A plain texture; nothing reaches a GPU. */
public class GpuTexture implements AutoCloseable {
    /** Host-internal. */
    public GpuTexture(String label, int usage, GpuFormat format, int width, int height, int depthOrLayers,
                      int mipLevels) {
    }

    @Override
    public void close() {
    }
}
