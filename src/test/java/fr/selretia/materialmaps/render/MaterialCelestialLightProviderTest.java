/*
 * Checks MaterialCelestialLightProvider.current(), which returns a light direction and an
 * influence derived from the client level, the main camera and the sun and moon angles read from
 * the camera's attribute probe. Overworld-like levels follow whichever of sun and moon is higher.
 * End and skyless dimensions get fixed lights whatever the angles are. Without a level or a set-up
 * camera the provider returns the fallback light. restore() clears the level, resets the camera
 * and puts the angles back at 0 and 180.
 */
package fr.selretia.materialmaps.render;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.selretia.materialmaps.TestClient;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.DimensionType.Skybox;

import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MaterialCelestialLightProviderTest {
    /**
     * The expected values are rounded to four digits, so the comparisons allow this much slack.
     */
    private static final float EPSILON = 1.0E-3F;

    @AfterEach
    void restore() {
        Minecraft minecraft = TestClient.get();
        minecraft.setLevel(null);
        Camera camera = minecraft.gameRenderer.mainCamera();
        camera.reset();
        camera.attributeProbe().setValue(EnvironmentAttributes.SUN_ANGLE, 0.0F);
        camera.attributeProbe().setValue(EnvironmentAttributes.MOON_ANGLE, 180.0F);
    }

    @Test
    void overworldTakesTheHigherOfSunAndMoonFromTheCameraProbeAndFallsBackWithoutLevelOrCamera() {
        Minecraft minecraft = TestClient.get();
        Camera camera = minecraft.gameRenderer.mainCamera();
        camera.reset();
        camera.attributeProbe().setValue(EnvironmentAttributes.SUN_ANGLE, 60.0F);
        // With no level the fallback is returned even though a sun angle is set.
        assertLight(MaterialCelestialLight.fallback(), MaterialCelestialLightProvider.current());
        minecraft.setLevel(new ClientLevel(new DimensionType(true, Skybox.OVERWORLD), Level.OVERWORLD));
        // With a level but a camera that was reset and never set up, the fallback is still
        // returned.
        assertLight(MaterialCelestialLight.fallback(), MaterialCelestialLightProvider.current());

        camera.setup(new Vector3f(0, 0, -1), new Vector3f(0, 1, 0), new Vector3f(-1, 0, 0));
        // After setup the sun at 60 degrees gives (-sin 60, cos 60, 0) = (-0.866, 0.5, 0) at full
        // influence.
        assertLight(new MaterialCelestialLight(-0.8660F, 0.5F, 0.0F, 1.0F), MaterialCelestialLightProvider.current());
        // Sun just below the horizon, moon 0.087 above it: the moon lights, fading in (smoothstep 0..0.2).
        camera.attributeProbe().setValue(EnvironmentAttributes.SUN_ANGLE, 95.0F);
        camera.attributeProbe().setValue(EnvironmentAttributes.MOON_ANGLE, 275.0F);
        // The moon at 275 degrees gives x = -sin 275 = 0.9962 and y = cos 275 = 0.0872. The
        // smoothstep of t = 0.0872 / 0.2 = 0.436 is 3t² - 2t³ = 0.4042, which becomes the
        // influence.
        assertLight(new MaterialCelestialLight(0.9962F, 0.0872F, 0.0F, 0.4042F), MaterialCelestialLightProvider.current());
    }

    @Test
    void endAndSkylessDimensionsGetFixedLightsWhateverTheSky() {
        Minecraft minecraft = TestClient.get();
        Camera camera = minecraft.gameRenderer.mainCamera();
        camera.setup(new Vector3f(0, 0, -1), new Vector3f(0, 1, 0), new Vector3f(-1, 0, 0));
        camera.attributeProbe().setValue(EnvironmentAttributes.SUN_ANGLE, 60.0F);

        minecraft.setLevel(new ClientLevel(new DimensionType(false, Skybox.END), Level.END));
        // The sun angle set above has no effect here; each level kind maps to its own fixed vector
        // and influence.
        assertLight(normalized(0.35F, 0.88F, -0.32F, 0.55F), MaterialCelestialLightProvider.current());
        minecraft.setLevel(new ClientLevel(new DimensionType(true, Skybox.NONE), Level.OVERWORLD));
        assertLight(normalized(-0.4F, 0.85F, 0.34F, 0.60F), MaterialCelestialLightProvider.current());
        minecraft.setLevel(new ClientLevel(new DimensionType(false, Skybox.NONE), Level.NETHER));
        assertLight(normalized(-0.45F, 0.78F, 0.44F, 0.40F), MaterialCelestialLightProvider.current());
    }

    /**
     * Lets the fixed lights be written as their raw constants while being compared as unit
     * vectors.
     */
    private static MaterialCelestialLight normalized(float x, float y, float z, float influence) {
        float length = (float) Math.sqrt(x * x + y * y + z * z);
        return new MaterialCelestialLight(x / length, y / length, z / length, influence);
    }

    /**
     * Compares each component within EPSILON, because the record's equals would demand exact
     * floats.
     */
    private static void assertLight(MaterialCelestialLight expected, MaterialCelestialLight actual) {
        assertEquals(expected.x(), actual.x(), EPSILON);
        assertEquals(expected.y(), actual.y(), EPSILON);
        assertEquals(expected.z(), actual.z(), EPSILON);
        assertEquals(expected.influence(), actual.influence(), EPSILON);
    }
}
