// Stand-in for Minecraft 26.2's NativeImage (host); not the real class.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/** An RGBA image held as ARGB ints in memory; PNGs are decoded with ImageIO. */
public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private final int[] pixels;

    /** A transparent black image; {@code useCalloc} only matters to native memory. */
    public NativeImage(int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static NativeImage read(InputStream stream) throws IOException {
        BufferedImage decoded = ImageIO.read(stream);
        if (decoded == null) {
            throw new IOException("Could not decode image");
        }
        NativeImage image = new NativeImage(decoded.getWidth(), decoded.getHeight(), false);
        decoded.getRGB(0, 0, image.width, image.height, image.pixels, 0, image.width);
        return image;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getPixel(int x, int y) {
        return this.pixels[index(x, y)];
    }

    public void setPixel(int x, int y, int argb) {
        this.pixels[index(x, y)] = argb;
    }

    public void fillRect(int x, int y, int width, int height, int argb) {
        for (int row = y; row < y + height; row++) {
            for (int column = x; column < x + width; column++) {
                setPixel(column, row, argb);
            }
        }
    }

    /**
     * close releases nothing, since the pixels are an ordinary heap array; Minecraft's image frees
     * its native pixel memory on close, and later access to it fails.
     */
    @Override
    public void close() {
    }

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= this.width || y >= this.height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") is outside of " + this.width + "x" + this.height);
        }
        return x + y * this.width;
    }
}
