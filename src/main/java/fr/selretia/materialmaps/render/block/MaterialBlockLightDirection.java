/*
 * Packs the current sky light direction into two integers from -32767 to 32767 using octahedral
 * mapping, and keeps the light's influence alongside them.
 */
package fr.selretia.materialmaps.render.block;

import fr.selretia.materialmaps.render.MaterialCelestialLight;
import fr.selretia.materialmaps.render.MaterialCelestialLightProvider;

import org.joml.Vector3f;
import org.joml.Vector3fc;

public record MaterialBlockLightDirection(int encodedX, int encodedY, float influence) {
    public static MaterialBlockLightDirection currentWorldLight() {
        MaterialCelestialLight light = MaterialCelestialLightProvider.current();
        return encode(new Vector3f(light.x(), light.y(), light.z()), light.influence());
    }

    private static MaterialBlockLightDirection encode(Vector3fc direction, float influence) {
        // Dividing by |x|+|y|+|z| puts the vector on the octahedron; (0, 1, 0) is unchanged and
        // encodes to (0, 32767).
        float inverseL1 = 1.0F / (Math.abs(direction.x()) + Math.abs(direction.y()) + Math.abs(direction.z()));
        float x = direction.x() * inverseL1;
        float y = direction.y() * inverseL1;
        float z = direction.z() * inverseL1;

        // The lower half, where z < 0, is folded over the diagonals, so (0, 0, -1) becomes (1, 1)
        // and encodes to (32767, 32767).
        if (z < 0.0F) {
            float previousX = x;
            x = (1.0F - Math.abs(y)) * signNotZero(previousX);
            y = (1.0F - Math.abs(previousX)) * signNotZero(y);
        }

        return new MaterialBlockLightDirection(encodeComponent(x), encodeComponent(y), influence);
    }

    private static int encodeComponent(float value) {
        return Math.round(value * 32767.0F);
    }

    /**
     * Zero counts as positive, so folding never multiplies by a zero sign.
     */
    private static float signNotZero(float value) {
        return value >= 0.0F ? 1.0F : -1.0F;
    }
}
