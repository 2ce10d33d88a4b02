/*
 * Builds a per-triangle tangent frame: the unit normal, a unit tangent along the direction in
 * which U grows, and a sign telling whether the UV bitangent agrees with normal cross tangent.
 * fromTriangle returns empty for inputs it cannot solve. orthogonalFallback builds a frame from
 * the normal alone. nearestAxisIndex sorts a direction into one of six axis slots.
 */
package fr.selretia.materialmaps.render;

import java.util.Optional;

public record MaterialTangentFrame(
    float normalX,
    float normalY,
    float normalZ,
    float tangentX,
    float tangentY,
    float tangentZ,
    float bitangentSign
) {
    private static final float EPSILON = 1.0E-6F;
    private static final float AXIS_THRESHOLD = 0.999F;

    public static Optional<MaterialTangentFrame> fromTriangle(
        float x0,
        float y0,
        float z0,
        float u0,
        float v0,
        float x1,
        float y1,
        float z1,
        float u1,
        float v1,
        float x2,
        float y2,
        float z2,
        float u2,
        float v2,
        float suppliedNormalX,
        float suppliedNormalY,
        float suppliedNormalZ
    ) {
        float normalLength = length(suppliedNormalX, suppliedNormalY, suppliedNormalZ);
        if (normalLength <= EPSILON) {
            return Optional.empty();
        }
        float nx = suppliedNormalX / normalLength;
        float ny = suppliedNormalY / normalLength;
        float nz = suppliedNormalZ / normalLength;
        // Only normals within 0.999 of a coordinate axis are accepted, so sloped faces get no
        // frame here.
        if (Math.max(Math.abs(nx), Math.max(Math.abs(ny), Math.abs(nz))) < AXIS_THRESHOLD) {
            return Optional.empty();
        }

        float edge1X = x1 - x0;
        float edge1Y = y1 - y0;
        float edge1Z = z1 - z0;
        float edge2X = x2 - x0;
        float edge2Y = y2 - y0;
        float edge2Z = z2 - z0;

        float du1 = u1 - u0;
        float dv1 = v1 - v0;
        float du2 = u2 - u0;
        float dv2 = v2 - v0;

        // A near-zero UV determinant means the UVs are collinear or repeated, so no tangent can be
        // solved.
        float determinant = du1 * dv2 - du2 * dv1;
        if (Math.abs(determinant) <= EPSILON) {
            return Optional.empty();
        }
        float inverse = 1.0F / determinant;
        float tx = (edge1X * dv2 - edge2X * dv1) * inverse;
        float ty = (edge1Y * dv2 - edge2Y * dv1) * inverse;
        float tz = (edge1Z * dv2 - edge2Z * dv1) * inverse;

        // Subtracting the normal component keeps the tangent perpendicular to the normal. A
        // tangent parallel to the normal shrinks to near zero and is rejected below.
        float normalProjection = tx * nx + ty * ny + tz * nz;
        tx -= nx * normalProjection;
        ty -= ny * normalProjection;
        tz -= nz * normalProjection;

        float tangentLength = length(tx, ty, tz);
        if (tangentLength <= EPSILON) {
            return Optional.empty();
        }
        tx /= tangentLength;
        ty /= tangentLength;
        tz /= tangentLength;

        float bx = (edge2X * du1 - edge1X * du2) * inverse;
        float by = (edge2Y * du1 - edge1Y * du2) * inverse;
        float bz = (edge2Z * du1 - edge1Z * du2) * inverse;
        float crossX = ny * tz - nz * ty;
        float crossY = nz * tx - nx * tz;
        float crossZ = nx * ty - ny * tx;
        // Example: normal (0, 1, 0), positions (0,0,0), (1,0,0) and (0,0,1), and UVs (0,0), (1,0)
        // and (0,1) give tangent (1, 0, 0) and bitangent (0, 0, 1). Normal cross tangent is (0, 0,
        // -1), so the sign is -1.
        float sign = crossX * bx + crossY * by + crossZ * bz < 0.0F ? -1.0F : 1.0F;
        return Optional.of(new MaterialTangentFrame(nx, ny, nz, tx, ty, tz, sign));
    }

    public static MaterialTangentFrame orthogonalFallback(float normalX, float normalY, float normalZ) {
        float normalLength = length(normalX, normalY, normalZ);
        float nx = normalLength > EPSILON ? normalX / normalLength : 0.0F;
        float ny = normalLength > EPSILON ? normalY / normalLength : 1.0F;
        float nz = normalLength > EPSILON ? normalZ / normalLength : 0.0F;

        // The reference is the Y axis unless the normal is nearly vertical, in which case it is
        // the X axis, so the cross product never collapses. A zero normal has already become (0,
        // 1, 0) and gets tangent (0, 0, 1).
        float referenceX = Math.abs(ny) < AXIS_THRESHOLD ? 0.0F : 1.0F;
        float referenceY = Math.abs(ny) < AXIS_THRESHOLD ? 1.0F : 0.0F;
        float tx = referenceY * nz;
        float ty = -referenceX * nz;
        float tz = referenceX * ny - referenceY * nx;
        float tangentLength = length(tx, ty, tz);
        return new MaterialTangentFrame(nx, ny, nz, tx / tangentLength, ty / tangentLength, tz / tangentLength, 1.0F);
    }

    public static int nearestAxisIndex(float x, float y, float z) {
        float ax = Math.abs(x);
        float ay = Math.abs(y);
        float az = Math.abs(z);
        // Indices 0..5 are +X, -X, +Y, -Y, +Z and -Z. Ties favour X, then Y, and zero counts as
        // positive, so (0, 0, 0) gives 0 and (-0.5, 0.5, 0) gives 1.
        if (ax >= ay && ax >= az) {
            return x >= 0.0F ? 0 : 1;
        }
        if (ay >= az) {
            return y >= 0.0F ? 2 : 3;
        }
        return z >= 0.0F ? 4 : 5;
    }

    private static float length(float x, float y, float z) {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }
}
