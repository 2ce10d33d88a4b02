/*
 * Computes a scalar brightness for a surface normal under one fixed directional light. shade
 * returns a clamped ambient-plus-diffuse value, and modulation compares the shade of a mapped
 * normal with the shade of the geometric normal as a bounded ratio.
 */
package fr.selretia.materialmaps.render;

/**
 * Small analytical directional light used to shade encoded normals.
 */
public final class NormalMapLighting {

    private NormalMapLighting() {
    }

    public static float shade(float normalX, float normalY, float normalZ, float ambientStrength,
                              float directionalStrength) {
        float length = (float) Math.sqrt(normalX * normalX + normalY * normalY + normalZ * normalZ);
        // A zero vector cannot be normalised, so it gets ambient light only.
        if (length <= 0.0f) {
            return clamp01(ambientStrength);
        }
        float nx = normalX / length;
        float ny = normalY / length;
        float nz = normalZ / length;

        // Fixed directional light.
        float lightX = -0.35f;
        float lightY = 0.65f;
        float lightZ = 0.67f;
        // A back-facing normal gives a negative dot product, which is cut to zero diffuse; for
        // example, the normal (0,1,0) gives a diffuse of 0.65.
        float diffuse = Math.max(0.0f, nx * lightX + ny * lightY + nz * lightZ);
        return clamp01(ambientStrength + diffuse * directionalStrength);
    }

    public static float modulation(float mappedX, float mappedY, float mappedZ,
                                   float geometricX, float geometricY, float geometricZ,
                                   float ambientStrength, float directionalStrength) {
        // The 0.05 floor keeps the division finite when a shade is zero. For example, mapped 0.5
        // over geometric 0.8 gives 0.625, and every ratio is then held within 0.60 to 1.40.
        float mapped = Math.max(0.05f, shade(mappedX, mappedY, mappedZ, ambientStrength, directionalStrength));
        float geometric = Math.max(0.05f, shade(geometricX, geometricY, geometricZ, ambientStrength, directionalStrength));
        return Math.clamp(mapped / geometric, 0.60f, 1.40f);
    }

    private static float clamp01(float value) {
        return Math.max(0.0f, Math.min(1.0f, value));
    }
}
