/*
 * Maps a dimension's skybox type to one of four lighting rules and turns each rule into a light.
 * Only CELESTIAL uses the sun and moon angles. The other three return a fixed, normalized
 * direction with their own influence, from 0.40 when enclosed up to 0.60 under static skylight.
 */
package fr.selretia.materialmaps.render;

import net.minecraft.world.level.dimension.DimensionType;

public enum MaterialDimensionLightPolicy {
    CELESTIAL("celestial") {
        @Override
        public MaterialCelestialLight resolve(float sunAngleDegrees, float moonAngleDegrees) {
            return MaterialCelestialLight.fromAngles(sunAngleDegrees, moonAngleDegrees);
        }
    },
    END_AMBIENT("end_ambient") {
        @Override
        public MaterialCelestialLight resolve(float sunAngleDegrees, float moonAngleDegrees) {
            return MaterialCelestialLight.fixed(0.35F, 0.88F, -0.32F, 0.55F);
        }
    },
    STATIC_SKYLIGHT("static_skylight") {
        @Override
        public MaterialCelestialLight resolve(float sunAngleDegrees, float moonAngleDegrees) {
            return MaterialCelestialLight.fixed(-0.4F, 0.85F, 0.34F, 0.60F);
        }
    },
    ENCLOSED_AMBIENT("enclosed_ambient") {
        @Override
        public MaterialCelestialLight resolve(float sunAngleDegrees, float moonAngleDegrees) {
            return MaterialCelestialLight.fixed(-0.45F, 0.78F, 0.44F, 0.40F);
        }
    };

    /**
     * Short lowercase name, written in the dimension-policy log line.
     */
    private final String id;

    MaterialDimensionLightPolicy(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public abstract MaterialCelestialLight resolve(float sunAngleDegrees, float moonAngleDegrees);

    public static MaterialDimensionLightPolicy forDimension(DimensionType dimensionType) {
        return forSkybox(dimensionType.skybox(), dimensionType.hasSkyLight());
    }

    public static MaterialDimensionLightPolicy forSkybox(DimensionType.Skybox skybox, boolean hasSkyLight) {
        return switch (skybox) {
            case OVERWORLD -> CELESTIAL;
            case END -> END_AMBIENT;
            // A skybox-less dimension gets the fixed skylight only when it has sky light;
            // otherwise it is treated as enclosed.
            case NONE -> hasSkyLight ? STATIC_SKYLIGHT : ENCLOSED_AMBIENT;
        };
    }
}
