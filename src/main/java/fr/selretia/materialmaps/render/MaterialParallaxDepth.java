package fr.selretia.materialmaps.render;

public final class MaterialParallaxDepth {
    public static final float DEFAULT_SCALE = 4.0F;
    public static final float MAX_SCALE = 32.0F;

    private MaterialParallaxDepth() {
    }

    /**
     * The scale is clamped to [0,32] and read as a percentage of UV. The default 4 gives 0.04, and
     * a non-finite scale gives 0.
     */
    public static float toUvFraction(float scale) {
        if (!Float.isFinite(scale)) {
            return 0.0F;
        }
        return Math.clamp(scale, 0.0F, MAX_SCALE) * 0.01F;
    }

    /**
     * Parallax runs in the opaque terrain pass only; the translucent pass keeps flat UVs.
     */
    public static boolean supportsTerrainPass(boolean translucent) {
        return !translucent;
    }
}
