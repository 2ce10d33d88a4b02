/*
 * Converts normal-map pixels into one canonical ARGB layout: alpha holds height, red and green
 * hold the signed X and Y of the normal, and blue holds ambient occlusion. canonicalize, average
 * and withHeight all read and write that layout, and luminanceHeight derives a height byte from a
 * colour.
 */
package fr.selretia.materialmaps.render;

import fr.selretia.materialmaps.format.MaterialFormat;

public final class MaterialNormalMapEncoding {
    public static final int FLAT_MATERIAL_NORMAL_ARGB = 0xFF8080FF;

    private MaterialNormalMapEncoding() {
    }

    public static int canonicalize(int sourceArgb, MaterialFormat format) {
        float x = decodeSigned(channel(sourceArgb, 16));
        float y = decodeSigned(channel(sourceArgb, 8));
        float xyLengthSquared = x * x + y * y;
        // Bytes decode to about -1.008..1.0, so X and Y are scaled back onto the unit circle when
        // longer than 1. Red 0 and green 0 become about (-0.707, -0.707), which re-encode as 38.
        if (xyLengthSquared > 1.0F) {
            float inverseLength = 1.0F / (float) Math.sqrt(xyLengthSquared);
            x *= inverseLength;
            y *= inverseLength;
        }

        int encodedX = encodeSigned(x);
        int encodedY = encodeSigned(y);
        // Only LABPBR_1_3 keeps its blue channel as occlusion; every other format gets 255.
        int ambientOcclusion = format == MaterialFormat.LABPBR_1_3 ? channel(sourceArgb, 0) : 255;
        int height = channel(sourceArgb, 24);
        return (height << 24) | (encodedX << 16) | (encodedY << 8) | ambientOcclusion;
    }

    public static int withHeight(int canonicalArgb, int height) {
        return (Math.clamp(height, 0, 255) << 24) | (canonicalArgb & 0x00FFFFFF);
    }

    public static int average(int first, int second, int third, int fourth) {
        int[] pixels = {first, second, third, fourth};
        float x = 0.0F;
        float y = 0.0F;
        int ambientOcclusion = 0;
        int height = 0;
        for (int pixel : pixels) {
            x += decodeSigned(channel(pixel, 16));
            y += decodeSigned(channel(pixel, 8));
            ambientOcclusion += channel(pixel, 0);
            height += channel(pixel, 24);
        }
        x *= 0.25F;
        y *= 0.25F;
        float xyLengthSquared = x * x + y * y;
        // Inputs are not rescaled first, so the mean can still exceed length 1 and is clamped the
        // same way.
        if (xyLengthSquared > 1.0F) {
            float inverseLength = 1.0F / (float) Math.sqrt(xyLengthSquared);
            x *= inverseLength;
            y *= inverseLength;
        }
        // Height and occlusion are integer means rounded half up: heights 0, 0, 255 and 255 sum to
        // 510 and give 128.
        return (Math.round(height * 0.25F) << 24)
            | (encodeSigned(x) << 16)
            | (encodeSigned(y) << 8)
            | Math.round(ambientOcclusion * 0.25F);
    }

    public static int luminanceHeight(int argb) {
        float red = channel(argb, 16);
        float green = channel(argb, 8);
        float blue = channel(argb, 0);
        // The weights sum to 1, so white maps to 255; the clamp covers float rounding.
        return Math.clamp(Math.round(red * 0.2126F + green * 0.7152F + blue * 0.0722F), 0, 255);
    }

    private static float decodeSigned(int value) {
        return (value - 128.0F) / 127.0F;
    }

    private static int encodeSigned(float value) {
        return Math.clamp(Math.round(value * 127.0F + 128.0F), 0, 255);
    }

    private static int channel(int argb, int shift) {
        return (argb >>> shift) & 0xFF;
    }
}
