// Stand-in for Minecraft 26.2's GpuTexture (host); not the real class.
package com.mojang.blaze3d.textures;

import com.mojang.blaze3d.GpuFormat;

import java.util.ArrayList;
import java.util.List;

/** A texture description plus a copy of every image written into it; nothing reaches a GPU. */
public class GpuTexture implements AutoCloseable {
    private final String label;
    private final int usage;
    private final GpuFormat format;
    private final int width;
    private final int height;
    private final int depthOrLayers;
    private final int mipLevels;
    private final List<Upload> uploads = new ArrayList<>();
    private boolean closed;

    /** Host-internal. */
    public GpuTexture(String label, int usage, GpuFormat format, int width, int height, int depthOrLayers,
                      int mipLevels) {
        this.label = label;
        this.usage = usage;
        this.format = format;
        this.width = width;
        this.height = height;
        this.depthOrLayers = depthOrLayers;
        this.mipLevels = mipLevels;
    }

    /** Host-internal. */
    public String label() {
        return this.label;
    }

    /** Host-internal. */
    public int usage() {
        return this.usage;
    }

    /** Host-internal. */
    public GpuFormat format() {
        return this.format;
    }

    /** Host-internal. */
    public int width() {
        return this.width;
    }

    /** Host-internal. */
    public int height() {
        return this.height;
    }

    /** Host-internal. */
    public int depthOrLayers() {
        return this.depthOrLayers;
    }

    /** Host-internal. */
    public int mipLevels() {
        return this.mipLevels;
    }

    public boolean isClosed() {
        return this.closed;
    }

    @Override
    public void close() {
        this.closed = true;
    }

    /** Host-internal: the writes so far, in order. */
    public List<Upload> uploads() {
        return this.uploads;
    }

    /** One image written at (x, y) of a mip level and layer; {@code argb} is row-major. */
    public record Upload(int mipLevel, int layer, int x, int y, int width, int height, int[] argb) {
    }
}
