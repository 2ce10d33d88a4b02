/*
 * Chooses the light for the current frame from the client world. With no level, or with no
 * initialized camera in a celestial dimension, it returns the fallback. Otherwise it picks the
 * dimension's policy and, for the celestial one, feeds it the sun and moon angles sampled at the
 * camera. The last dimension and policy are kept only so a log line is written when either
 * changes, not on every call.
 */
package fr.selretia.materialmaps.render;

import fr.selretia.materialmaps.MaterialMaps;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.level.Level;

public final class MaterialCelestialLightProvider {
    private static ResourceKey<Level> lastDimension;
    private static MaterialDimensionLightPolicy lastPolicy;

    private MaterialCelestialLightProvider() {
    }

    public static MaterialCelestialLight current() {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        if (level == null) {
            return MaterialCelestialLight.fallback();
        }

        MaterialDimensionLightPolicy policy = MaterialDimensionLightPolicy.forDimension(level.dimensionType());
        logPolicyChange(level.dimension(), policy);
        if (policy != MaterialDimensionLightPolicy.CELESTIAL) {
            // Policies other than celestial ignore the angles, so zeros are passed.
            return policy.resolve(0.0F, 0.0F);
        }

        Camera camera = minecraft.gameRenderer.mainCamera();
        if (!camera.isInitialized()) {
            return MaterialCelestialLight.fallback();
        }
        float partialTick = minecraft.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        float sunAngle = camera.attributeProbe().getValue(EnvironmentAttributes.SUN_ANGLE, partialTick);
        float moonAngle = camera.attributeProbe().getValue(EnvironmentAttributes.MOON_ANGLE, partialTick);
        return policy.resolve(sunAngle, moonAngle);
    }

    private static void logPolicyChange(ResourceKey<Level> dimension, MaterialDimensionLightPolicy policy) {
        // On the first call lastDimension is null, so equals fails and the starting policy is
        // logged.
        if (dimension.equals(lastDimension) && policy == lastPolicy) {
            return;
        }
        lastDimension = dimension;
        lastPolicy = policy;
        MaterialMaps.LOGGER.info("MaterialMaps dimension lighting policy for {}: {}.", dimension.identifier(), policy.id());
    }
}
