/*
 * Gives the byte size of each part of a terrain vertex and packs floats into signed bytes or
 * unsigned 16-bit values.
 */
package fr.selretia.materialmaps.render;

public final class MaterialTerrainVertexLayout {
    public static final int POSITION_BYTES = Float.BYTES * 3;
    public static final int COLOR_BYTES = Byte.BYTES * 4;
    public static final int UV_BYTES = Float.BYTES * 2;
    public static final int LIGHT_BYTES = Short.BYTES * 2;
    public static final int NORMAL_BYTES = Byte.BYTES * 4;
    public static final int TANGENT_BYTES = Byte.BYTES * 4;
    public static final int SPRITE_BOUNDS_BYTES = Float.BYTES * 2;
    public static final int MATERIAL_FLAGS_BYTES = Float.BYTES;
    public static final int VERTEX_SIZE = POSITION_BYTES
        + COLOR_BYTES
        + UV_BYTES
        + LIGHT_BYTES
        + NORMAL_BYTES
        + TANGENT_BYTES
        + SPRITE_BOUNDS_BYTES
        + MATERIAL_FLAGS_BYTES;

    private MaterialTerrainVertexLayout() {
    }

    public static boolean isAligned() {
        // The parts add up to 12 + 4 + 8 + 4 + 4 + 4 + 8 + 4 = 48 bytes, a multiple of 4.
        return 48 == VERTEX_SIZE && VERTEX_SIZE % Float.BYTES == 0;
    }

    public static byte packSnorm(float value) {
        // Input is clamped to -1..1, so the result lies in -127..127; 0.5 gives round(63.5) = 64.
        return (byte) Math.round(Math.clamp(value, -1.0F, 1.0F) * 127.0F);
    }

    public static int packUnorm16(float value) {
        // Clamped to 0..1 and then scaled, so 0.5 gives 32768 and every result fits in 0..65535.
        return Math.round(Math.clamp(value, 0.0F, 1.0F) * 65535.0F);
    }
}
