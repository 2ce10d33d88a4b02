/*
 * Copies the render settings from the config into one immutable value. from takes the flags and
 * debug modes as they are and clamps each strength and depth scale into its range. The two
 * prototype helpers combine the master switch with the matching normal-map flags.
 */
package fr.selretia.materialmaps.render;

import fr.selretia.materialmaps.config.BlockNormalDebugMode;
import fr.selretia.materialmaps.config.ItemNormalDebugMode;
import fr.selretia.materialmaps.config.MaterialMapsConfig;

public record MaterialRenderConfigSnapshot(
    boolean enableMaterialRendering,
    boolean enableBlockNormalMaps,
    boolean blockNormalMapPrototype,
    boolean enableItemNormalMaps,
    boolean itemNormalMapPrototype,
    boolean enableHeightMaps,
    boolean enableParallax,
    boolean enableParallaxEdgeShadows,
    boolean enableTexelDda,
    boolean enableItemParallax,
    boolean enableItemParallaxEdgeShadows,
    boolean vanillaFallback,
    boolean debugRenderStats,
    BlockNormalDebugMode blockNormalDebugMode,
    ItemNormalDebugMode itemNormalDebugMode,
    float normalStrength,
    float ambientStrength,
    float directionalStrength,
    float parallaxDepthScale,
    float itemParallaxDepthScale
) {
    /**
     * Ranges: normal strength 0..4, ambient and directional strength 0..1.5, and both parallax
     * depth scales 0..MAX_SCALE.
     */
    public static MaterialRenderConfigSnapshot from(MaterialMapsConfig config) {
        return new MaterialRenderConfigSnapshot(
            config.enableMaterialRendering(),
            config.enableBlockNormalMaps(),
            config.blockNormalMapPrototype(),
            config.enableItemNormalMaps(),
            config.itemNormalMapPrototype(),
            config.enableHeightMaps(),
            config.enableParallax(),
            config.enableParallaxEdgeShadows(),
            config.enableTexelDda(),
            config.enableItemParallax(),
            config.enableItemParallaxEdgeShadows(),
            config.vanillaFallback(),
            config.debugRenderStats(),
            config.blockNormalDebugModeValue(),
            config.itemNormalDebugModeValue(),
            clamp((float) config.normalStrength(), 0.0F, 4.0F),
            clamp((float) config.ambientStrength(), 0.0F, 1.5F),
            clamp((float) config.directionalStrength(), 0.0F, 1.5F),
            clamp((float) config.parallaxDepthScale(), 0.0F, MaterialParallaxDepth.MAX_SCALE),
            clamp((float) config.itemParallaxDepthScale(), 0.0F, MaterialParallaxDepth.MAX_SCALE)
        );
    }

    /**
     * True only when the master switch, item normal maps and the item prototype flag are all on.
     */
    public boolean itemPrototypeEnabled() {
        return enableMaterialRendering && enableItemNormalMaps && itemNormalMapPrototype;
    }

    public boolean blockPrototypeEnabled() {
        return enableMaterialRendering && enableBlockNormalMaps && blockNormalMapPrototype;
    }

    private static float clamp(float value, float min, float max) {
        // A NaN or infinite setting becomes the minimum, so a normalStrength of NaN gives 0 while
        // 10 gives 4.
        if (!Float.isFinite(value)) {
            return min;
        }
        return Math.max(min, Math.min(max, value));
    }
}
