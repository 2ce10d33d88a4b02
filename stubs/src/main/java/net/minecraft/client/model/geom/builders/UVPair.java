// Stand-in for Minecraft 26.2's UVPair (host); not the real class.
package net.minecraft.client.model.geom.builders;

/** Packs two floats (u high, v low) into one long. */
public final class UVPair {
    public static long pack(float u, float v) {
        return (long) Float.floatToRawIntBits(u) << 32 | Float.floatToRawIntBits(v) & 0xFFFFFFFFL;
    }

    public static float unpackU(long packedUv) {
        return Float.intBitsToFloat((int) (packedUv >>> 32));
    }

    public static float unpackV(long packedUv) {
        return Float.intBitsToFloat((int) packedUv);
    }
}
