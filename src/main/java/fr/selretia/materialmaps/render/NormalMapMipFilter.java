/*
 * Averages four encoded normal-map pixels into one, as a box filter for smaller mip levels, and
 * tests whether a pixel encodes the straight-up normal.
 */
package fr.selretia.materialmaps.render;

/**
 * Mip-aware filter for encoded normal-map pixels. It decodes, re-normalises and re-encodes the resulting vector.
 */
public final class NormalMapMipFilter {

    /**
     * Encodes the unit vector (0,0,1) with full alpha: X and Y sit at the 128 midpoint and Z at
     * 255.
     */
    public static final int FLAT_NORMAL_ARGB = 0xff8080ff;

    private NormalMapMipFilter() {
    }

    public static int average(int first, int second, int third, int fourth) {
        int[] pixels = {first, second, third, fourth};
        float x = 0.0f;
        float y = 0.0f;
        float z = 0.0f;
        int alpha = 0;
        for (int pixel : pixels) {
            // X and Y are decoded around 128 with a scale of 127, while Z maps 0..255 linearly
            // onto -1..1, so the two encodings are not symmetric.
            x += (channel(pixel, 16) - 128.0f) / 127.0f;
            y += (channel(pixel, 8) - 128.0f) / 127.0f;
            z += ((channel(pixel, 0) / 255.0f) * 2.0f) - 1.0f;
            alpha += channel(pixel, 24);
        }
        float length = (float) Math.sqrt(x * x + y * y + z * z);
        // Opposing normals can cancel to a near-zero sum, and the result then falls back to
        // straight up instead of dividing by almost zero. For example, four flat pixels sum to
        // (0,0,4), normalise to (0,0,1) and re-encode as 128,128,255.
        if (length <= 0.000001f) {
            x = 0.0f;
            y = 0.0f;
            z = 1.0f;
        } else {
            x /= length;
            y /= length;
            z /= length;
        }
        int encodedAlpha = Math.round(alpha / 4.0f);
        int encodedX = Math.clamp(Math.round(x * 127.0f + 128.0f), 0, 255);
        int encodedY = Math.clamp(Math.round(y * 127.0f + 128.0f), 0, 255);
        int encodedZ = Math.clamp(Math.round(((z * 0.5f) + 0.5f) * 255.0f), 0, 255);
        return (encodedAlpha << 24) | (encodedX << 16) | (encodedY << 8) | encodedZ;
    }

    /**
     * Alpha is ignored, so a transparent flat pixel still counts as flat.
     */
    public static boolean isFlat(int argb) {
        return channel(argb, 16) == 128 && channel(argb, 8) == 128 && channel(argb, 0) == 255;
    }

    private static int channel(int color, int shift) {
        return (color >>> shift) & 0xff;
    }
}
