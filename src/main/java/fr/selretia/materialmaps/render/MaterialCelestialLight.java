/*
 * Holds a light direction plus an influence weight and builds it from sun and moon angles, from
 * fixed values, or as a fallback. fromAngles picks whichever body is higher and fades influence to
 * zero as that body sinks to the horizon. fixed clamps influence to 0..1 and normalizes the
 * direction.
 */
package fr.selretia.materialmaps.render;

public record MaterialCelestialLight(float x, float y, float z, float influence) {
    private static final float HORIZON_TRANSITION_HEIGHT = 0.2F;

    private static final MaterialCelestialLight FALLBACK = new MaterialCelestialLight(-0.4F, 0.8F, 0.6F, 1.0F).normalized();

    public static MaterialCelestialLight fromAngles(float sunAngleDegrees, float moonAngleDegrees) {
        if (!Float.isFinite(sunAngleDegrees) || !Float.isFinite(moonAngleDegrees)) {
            return FALLBACK;
        }
        MaterialCelestialLight sun = directionForAngle(sunAngleDegrees);
        MaterialCelestialLight moon = directionForAngle(moonAngleDegrees);
        // Angle 0 points straight up, (0, 1, 0). The moon wins only when it is strictly higher
        // than the sun.
        MaterialCelestialLight active = sun.y >= moon.y ? sun : moon;
        float height = Math.max(0.0F, active.y);
        // Influence rises smoothly from 0 at the horizon to 1 once the body is 0.2 high. A sun at
        // 80 degrees has y about 0.174 and gets about 0.95.
        float transition = smoothstep(0.0F, HORIZON_TRANSITION_HEIGHT, height);
        return new MaterialCelestialLight(active.x, active.y, active.z, transition);
    }

    public static MaterialCelestialLight fallback() {
        return FALLBACK;
    }

    public static MaterialCelestialLight fixed(float x, float y, float z, float influence) {
        float safeInfluence = Float.isFinite(influence) ? Math.max(0.0F, Math.min(1.0F, influence)) : 0.0F;
        return new MaterialCelestialLight(x, y, z, safeInfluence).normalized();
    }

    private static MaterialCelestialLight directionForAngle(float angleDegrees) {
        float angleRadians = (float) Math.toRadians(angleDegrees);
        return new MaterialCelestialLight(-(float) Math.sin(angleRadians), (float) Math.cos(angleRadians), 0.0F, 1.0F);
    }

    private MaterialCelestialLight normalized() {
        float lengthSquared = x * x + y * y + z * z;
        // Zero-length or overflowing directions become straight up, so the division below never
        // sees zero.
        if (!Float.isFinite(lengthSquared) || lengthSquared < 1.0E-8F) {
            return new MaterialCelestialLight(0.0F, 1.0F, 0.0F, influence);
        }
        float inverseLength = 1.0F / (float) Math.sqrt(lengthSquared);
        return new MaterialCelestialLight(x * inverseLength, y * inverseLength, z * inverseLength, influence);
    }

    private static float smoothstep(float edge0, float edge1, float value) {
        float t = Math.max(0.0F, Math.min(1.0F, (value - edge0) / (edge1 - edge0)));
        return t * t * (3.0F - 2.0F * t);
    }
}
