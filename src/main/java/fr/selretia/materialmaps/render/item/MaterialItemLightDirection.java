/*
 * Works out the light direction used for item shading and packs it into two integers for the
 * vertex UV1 attribute. forContext picks a fixed default for GUI rendering or when there is no
 * level. Otherwise it re-expresses the current celestial light in the camera's right, up and
 * forward axes. encode applies octahedral packing, and cameraRelativeItem is read by the renderer
 * to shift the shader mode.
 */
package fr.selretia.materialmaps.render.item;

import fr.selretia.materialmaps.render.MaterialCelestialLight;
import fr.selretia.materialmaps.render.MaterialCelestialLightProvider;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemDisplayContext;

import org.joml.Vector3f;
import org.joml.Vector3fc;

public record MaterialItemLightDirection(
        int encodedX,
        int encodedY,
        boolean cameraRelativeItem,
        float influence
) {

    private static final Vector3fc DEFAULT_LIGHT_DIRECTION =
            new Vector3f(-0.4f, 0.8f, 0.6f).normalize();
    /**
     * Precomputed once. With no fold needed, its components scale to roughly (-0.222, 0.444) and
     * encode as (-7282, 14563).
     */
    private static final MaterialItemLightDirection DEFAULT =
            encode(DEFAULT_LIGHT_DIRECTION, false, 1.0f);

    public static MaterialItemLightDirection forContext(ItemDisplayContext displayContext) {
        Minecraft minecraft = Minecraft.getInstance();
        if (displayContext == ItemDisplayContext.GUI || minecraft.level == null) {
            return DEFAULT;
        }

        Camera camera = minecraft.gameRenderer.mainCamera();
        // An uninitialized camera still reports camera-relative lighting, but reuses the default
        // encoded direction and influence.
        if (!camera.isInitialized()) {
            return new MaterialItemLightDirection(
                    DEFAULT.encodedX,
                    DEFAULT.encodedY,
                    true,
                    DEFAULT.influence
            );
        }

        MaterialCelestialLight worldLight = MaterialCelestialLightProvider.current();
        Vector3f worldLightDirection = new Vector3f(
                worldLight.x(),
                worldLight.y(),
                worldLight.z()
        );
        Vector3fc left = camera.leftVector();
        Vector3fc up = camera.upVector();
        Vector3fc forward = camera.forwardVector();
        // The left vector's dot product is negated so that positive x points to the camera's
        // right.
        Vector3f cameraLightDirection = new Vector3f(
                -worldLightDirection.dot(left),
                worldLightDirection.dot(up),
                worldLightDirection.dot(forward)
        ).normalize();
        return encode(cameraLightDirection, true, worldLight.influence());
    }

    private static MaterialItemLightDirection encode(
            Vector3fc lightDirection,
            boolean cameraRelativeItem,
            float influence
    ) {
        // Dividing by the sum of absolute components projects the unit vector onto the octahedron
        // |x|+|y|+|z| = 1.
        float inverseL1 = 1.0f / (
                Math.abs(lightDirection.x())
                        + Math.abs(lightDirection.y())
                        + Math.abs(lightDirection.z())
        );
        float x = lightDirection.x() * inverseL1;
        float y = lightDirection.y() * inverseL1;
        float z = lightDirection.z() * inverseL1;

        // Directions with negative z are folded into the upper half. For example, (0.5, 0.2, -0.3)
        // becomes x = 0.8 and y = 0.5, so z can be dropped and later recovered from x and y.
        if (z < 0.0f) {
            float oldX = x;
            x = (1.0f - Math.abs(y)) * signNotZero(oldX);
            y = (1.0f - Math.abs(oldX)) * signNotZero(y);
        }

        return new MaterialItemLightDirection(
                encodeComponent(x),
                encodeComponent(y),
                cameraRelativeItem,
                influence
        );
    }

    /**
     * Each component lies in -1..1 and is scaled to the signed 16-bit range -32767..32767.
     */
    private static int encodeComponent(float component) {
        return Math.round(component * 32767.0f);
    }

    private static float signNotZero(float value) {
        return value >= 0.0f ? 1.0f : -1.0f;
    }
}
