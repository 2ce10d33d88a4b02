/*
 * Turns a height map into a normal map of the same size. Each pixel's weighted-channel luminance
 * is its height, and the slopes to its four neighbours are scaled by strength. The resulting unit
 * normal is packed into an opaque ARGB pixel, with X in red, Y in green and Z in blue. Neighbours
 * wrap around the edges, so the map is treated as tiling. A transparent neighbour counts as the
 * centre height, so it adds no slope on that side.
 */
package fr.selretia.materialmaps.render;

public final class HeightMapNormalGenerator {
    public static final float DEFAULT_GRADIENT_STRENGTH = 2.0F;

    private HeightMapNormalGenerator() {
    }

    public static int[] generate(int[] heightPixels, int width, int height, float strength) {
        // multiplyExact throws ArithmeticException when width times height overflows an int,
        // instead of comparing the length against a wrapped product.
        if (width <= 0 || height <= 0 || heightPixels.length != Math.multiplyExact(width, height)) {
            throw new IllegalArgumentException("Height-map dimensions do not match the pixel array");
        }
        if (!Float.isFinite(strength) || strength < 0.0F) {
            throw new IllegalArgumentException("Height-map strength must be finite and non-negative");
        }

        int[] normals = new int[heightPixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int center = heightPixels[y * width + x];
                if (alpha(center) == 0) {
                    normals[y * width + x] = MaterialNormalMapEncoding.FLAT_MATERIAL_NORMAL_ARGB;
                    continue;
                }

                float centerHeight = luminance(center);
                float left = sample(heightPixels, width, height, x - 1, y, centerHeight);
                float right = sample(heightPixels, width, height, x + 1, y, centerHeight);
                float up = sample(heightPixels, width, height, x, y - 1, centerHeight);
                float down = sample(heightPixels, width, height, x, y + 1, centerHeight);
                float normalX = -(right - left) * strength;
                float normalY = (down - up) * strength;
                // With z fixed at 1, the normalized z equals inverseLength. Example: left 0.4,
                // right 0.6, up equal to down and strength 2 give normalX -0.4, inverseLength
                // about 0.928, red 81 and blue 246.
                float inverseLength = inverseLength(normalX, normalY, 1.0F);
                normals[y * width + x] = encode(
                    normalX * inverseLength,
                    normalY * inverseLength,
                    inverseLength
                );
            }
        }
        return normals;
    }

    private static float sample(int[] pixels, int width, int height, int x, int y, float transparentFallback) {
        int wrappedX = Math.floorMod(x, width);
        int wrappedY = Math.floorMod(y, height);
        int pixel = pixels[wrappedY * width + wrappedX];
        return alpha(pixel) == 0 ? transparentFallback : luminance(pixel);
    }

    private static float luminance(int argb) {
        float red = channel(argb, 16) / 255.0F;
        float green = channel(argb, 8) / 255.0F;
        float blue = channel(argb, 0) / 255.0F;
        return red * 0.2126F + green * 0.7152F + blue * 0.0722F;
    }

    private static float inverseLength(float x, float y, float z) {
        return 1.0F / (float) Math.sqrt(x * x + y * y + z * z);
    }

    private static int encode(float x, float y, float z) {
        int red = Math.clamp(Math.round(x * 127.0F + 128.0F), 0, 255);
        int green = Math.clamp(Math.round(y * 127.0F + 128.0F), 0, 255);
        // Unlike X and Y, Z is mapped from -1..1 onto 0..255; here it is always positive. A flat
        // normal (0, 0, 1) gives 0x80, 0x80, 0xFF, the same as FLAT_MATERIAL_NORMAL_ARGB.
        int blue = Math.clamp(Math.round((z * 0.5F + 0.5F) * 255.0F), 0, 255);
        return 0xFF000000 | (red << 16) | (green << 8) | blue;
    }

    private static int alpha(int argb) {
        return channel(argb, 24);
    }

    private static int channel(int argb, int shift) {
        return (argb >>> shift) & 0xFF;
    }
}
