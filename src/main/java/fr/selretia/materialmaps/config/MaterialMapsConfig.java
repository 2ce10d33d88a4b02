/*
 * Holds every rendering, validation and debug setting as one immutable record, built from
 * defaults() and changed by with-methods that each return a new instance with one component
 * replaced. Debug modes are kept as raw strings and turned into enum constants only when read,
 * falling back to OFF when parsing finds nothing. Most with-methods go through the private copy
 * helper, which takes the first 21 components explicitly, while the five settings after
 * parallaxDepthScale have with-methods that call the canonical constructor directly. Because
 * construction is positional, adding, removing or reordering a component means updating
 * defaults(), copy and those five constructors together.
 */
package fr.selretia.materialmaps.config;

import fr.selretia.materialmaps.render.MaterialParallaxDepth;

/**
 * Component order is the constructor's argument order. Neighbouring booleans, or neighbouring
 * doubles, can be swapped without a compile error, so positions must be checked by hand when
 * editing. No compact constructor runs checks, so values such as strengths, scales and debug text
 * arrive exactly as given.
 */
public record MaterialMapsConfig(
        boolean enableMaterialRendering,
        boolean enableBlockNormalMaps,
        boolean blockNormalMapPrototype,
        boolean enableItemNormalMaps,
        boolean itemNormalMapPrototype,
        boolean enableHeightMaps,
        boolean enableParallax,
        double normalStrength,
        double ambientStrength,
        double directionalStrength,
        boolean vanillaFallback,
        boolean enableValidation,
        boolean warnOnOrphanMaps,
        boolean warnOnDimensionMismatch,
        boolean dumpMaterialIndex,
        boolean debugOverlay,
        boolean strictValidation,
        boolean debugRenderStats,
        String blockNormalDebugMode,
        String itemNormalDebugMode,
        double parallaxDepthScale,
        boolean enableParallaxEdgeShadows,
        boolean enableTexelDda,
        boolean enableItemParallax,
        double itemParallaxDepthScale,
        boolean enableItemParallaxEdgeShadows
) {
    /**
     * Baseline values: material rendering, both normal-map kinds and both prototype flags are on;
     * height maps, parallax and item parallax are off. Lighting is split 0.65 ambient to 0.35
     * directional with normal strength 1.0, and validation and vanilla fallback are on. Every
     * warning, dump and debug flag is off, and both debug modes are OFF. Both depth scales share
     * MaterialParallaxDepth.DEFAULT_SCALE, and both edge-shadow flags and texel DDA are on.
     */
    public static MaterialMapsConfig defaults() {
        return new MaterialMapsConfig(
                true,
                true,
                true,
                true,
                true,
                false,
                false,
                1.0d,
                0.65d,
                0.35d,
                true,
                true,
                false,
                false,
                false,
                false,
                false,
                false,
                BlockNormalDebugMode.OFF.id(),
                ItemNormalDebugMode.OFF.id(),
                MaterialParallaxDepth.DEFAULT_SCALE,
                true,
                true,
                false,
                MaterialParallaxDepth.DEFAULT_SCALE,
                true
        );
    }

    /**
     * Resolves the stored text on each call rather than caching it. Null or a mistyped id such as
     * "normals" ends up as OFF, while "FINAL" resolves to FINAL through the lowercase match.
     */
    public BlockNormalDebugMode blockNormalDebugModeValue() {
        return BlockNormalDebugMode.parse(this.blockNormalDebugMode).orElse(BlockNormalDebugMode.OFF);
    }

    /**
     * Item counterpart of the block resolver. "world_normal" and "final" are valid block ids but
     * not item ids, so the same text can select a real mode for blocks and resolve to OFF here.
     */
    public ItemNormalDebugMode itemNormalDebugModeValue() {
        return ItemNormalDebugMode.parse(this.itemNormalDebugMode).orElse(ItemNormalDebugMode.OFF);
    }

    /**
     * The argument list passed to copy mirrors the component order, with value put in the slot
     * being changed. Every copy-based with-method below follows this pattern, so a value placed
     * one slot off silently changes a different setting.
     */
    public MaterialMapsConfig withEnableMaterialRendering(boolean value) {
        return copy(value, this.enableBlockNormalMaps, this.blockNormalMapPrototype, this.enableItemNormalMaps, this.itemNormalMapPrototype, this.enableHeightMaps, this.enableParallax, this.normalStrength, this.ambientStrength, this.directionalStrength, this.vanillaFallback, this.enableValidation, this.warnOnOrphanMaps, this.warnOnDimensionMismatch, this.dumpMaterialIndex, this.debugOverlay, this.strictValidation, this.debugRenderStats, this.blockNormalDebugMode, this.itemNormalDebugMode, this.parallaxDepthScale);
    }

    /**
     * value lands in the second slot, enableBlockNormalMaps, while enableItemNormalMaps keeps its
     * value, so block and item normals toggle independently.
     */
    public MaterialMapsConfig withEnableBlockNormalMaps(boolean value) {
        return copy(this.enableMaterialRendering, value, this.blockNormalMapPrototype, this.enableItemNormalMaps, this.itemNormalMapPrototype, this.enableHeightMaps, this.enableParallax, this.normalStrength, this.ambientStrength, this.directionalStrength, this.vanillaFallback, this.enableValidation, this.warnOnOrphanMaps, this.warnOnDimensionMismatch, this.dumpMaterialIndex, this.debugOverlay, this.strictValidation, this.debugRenderStats, this.blockNormalDebugMode, this.itemNormalDebugMode, this.parallaxDepthScale);
    }

    /**
     * Third slot. The prototype flag is stored separately from enableBlockNormalMaps, so any mix
     * of the two can be set.
     */
    public MaterialMapsConfig withBlockNormalMapPrototype(boolean value) {
        return copy(this.enableMaterialRendering, this.enableBlockNormalMaps, value, this.enableItemNormalMaps, this.itemNormalMapPrototype, this.enableHeightMaps, this.enableParallax, this.normalStrength, this.ambientStrength, this.directionalStrength, this.vanillaFallback, this.enableValidation, this.warnOnOrphanMaps, this.warnOnDimensionMismatch, this.dumpMaterialIndex, this.debugOverlay, this.strictValidation, this.debugRenderStats, this.blockNormalDebugMode, this.itemNormalDebugMode, this.parallaxDepthScale);
    }

    /**
     * Fourth slot, enableItemNormalMaps. The block settings and itemNormalDebugMode keep their
     * current values.
     */
    public MaterialMapsConfig withEnableItemNormalMaps(boolean value) {
        return copy(this.enableMaterialRendering, this.enableBlockNormalMaps, this.blockNormalMapPrototype, value, this.itemNormalMapPrototype, this.enableHeightMaps, this.enableParallax, this.normalStrength, this.ambientStrength, this.directionalStrength, this.vanillaFallback, this.enableValidation, this.warnOnOrphanMaps, this.warnOnDimensionMismatch, this.dumpMaterialIndex, this.debugOverlay, this.strictValidation, this.debugRenderStats, this.blockNormalDebugMode, this.itemNormalDebugMode, this.parallaxDepthScale);
    }

    /**
     * Fifth slot, itemNormalMapPrototype, set independently of enableItemNormalMaps.
     */
    public MaterialMapsConfig withItemNormalMapPrototype(boolean value) {
        return copy(this.enableMaterialRendering, this.enableBlockNormalMaps, this.blockNormalMapPrototype, this.enableItemNormalMaps, value, this.enableHeightMaps, this.enableParallax, this.normalStrength, this.ambientStrength, this.directionalStrength, this.vanillaFallback, this.enableValidation, this.warnOnOrphanMaps, this.warnOnDimensionMismatch, this.dumpMaterialIndex, this.debugOverlay, this.strictValidation, this.debugRenderStats, this.blockNormalDebugMode, this.itemNormalDebugMode, this.parallaxDepthScale);
    }

    /**
     * Sixth slot. Height maps and parallax are separate flags, so enabling one here does not
     * enable the other.
     */
    public MaterialMapsConfig withEnableHeightMaps(boolean value) {
        return copy(this.enableMaterialRendering, this.enableBlockNormalMaps, this.blockNormalMapPrototype, this.enableItemNormalMaps, this.itemNormalMapPrototype, value, this.enableParallax, this.normalStrength, this.ambientStrength, this.directionalStrength, this.vanillaFallback, this.enableValidation, this.warnOnOrphanMaps, this.warnOnDimensionMismatch, this.dumpMaterialIndex, this.debugOverlay, this.strictValidation, this.debugRenderStats, this.blockNormalDebugMode, this.itemNormalDebugMode, this.parallaxDepthScale);
    }

    /**
     * Seventh slot, enableParallax. For example, defaults().withEnableParallax(true) differs from
     * the defaults only in this flag, with parallaxDepthScale still at DEFAULT_SCALE.
     */
    public MaterialMapsConfig withEnableParallax(boolean value) {
        return copy(this.enableMaterialRendering, this.enableBlockNormalMaps, this.blockNormalMapPrototype, this.enableItemNormalMaps, this.itemNormalMapPrototype, this.enableHeightMaps, value, this.normalStrength, this.ambientStrength, this.directionalStrength, this.vanillaFallback, this.enableValidation, this.warnOnOrphanMaps, this.warnOnDimensionMismatch, this.dumpMaterialIndex, this.debugOverlay, this.strictValidation, this.debugRenderStats, this.blockNormalDebugMode, this.itemNormalDebugMode, this.parallaxDepthScale);
    }

    /**
     * value goes in the last copy slot, parallaxDepthScale, with no clamping.
     * itemParallaxDepthScale is a separate component and keeps its own value, so block and item
     * depth can differ after this call.
     */
    public MaterialMapsConfig withParallaxDepthScale(double value) {
        return copy(this.enableMaterialRendering, this.enableBlockNormalMaps, this.blockNormalMapPrototype, this.enableItemNormalMaps, this.itemNormalMapPrototype, this.enableHeightMaps, this.enableParallax, this.normalStrength, this.ambientStrength, this.directionalStrength, this.vanillaFallback, this.enableValidation, this.warnOnOrphanMaps, this.warnOnDimensionMismatch, this.dumpMaterialIndex, this.debugOverlay, this.strictValidation, this.debugRenderStats, this.blockNormalDebugMode, this.itemNormalDebugMode, value);
    }

    /**
     * Not routed through copy, because copy takes no argument for this component. The canonical
     * constructor is called with value in the 22nd position.
     */
    public MaterialMapsConfig withEnableParallaxEdgeShadows(boolean value) {
        return new MaterialMapsConfig(
                this.enableMaterialRendering,
                this.enableBlockNormalMaps,
                this.blockNormalMapPrototype,
                this.enableItemNormalMaps,
                this.itemNormalMapPrototype,
                this.enableHeightMaps,
                this.enableParallax,
                this.normalStrength,
                this.ambientStrength,
                this.directionalStrength,
                this.vanillaFallback,
                this.enableValidation,
                this.warnOnOrphanMaps,
                this.warnOnDimensionMismatch,
                this.dumpMaterialIndex,
                this.debugOverlay,
                this.strictValidation,
                this.debugRenderStats,
                this.blockNormalDebugMode,
                this.itemNormalDebugMode,
                this.parallaxDepthScale,
                value,
                this.enableTexelDda,
                this.enableItemParallax,
                this.itemParallaxDepthScale,
                this.enableItemParallaxEdgeShadows
        );
    }

    /**
     * 23rd position, enableTexelDda. This method and the three after it spell out all 26
     * arguments, so each of them must be edited whenever a component is added.
     */
    public MaterialMapsConfig withEnableTexelDda(boolean value) {
        return new MaterialMapsConfig(
                this.enableMaterialRendering,
                this.enableBlockNormalMaps,
                this.blockNormalMapPrototype,
                this.enableItemNormalMaps,
                this.itemNormalMapPrototype,
                this.enableHeightMaps,
                this.enableParallax,
                this.normalStrength,
                this.ambientStrength,
                this.directionalStrength,
                this.vanillaFallback,
                this.enableValidation,
                this.warnOnOrphanMaps,
                this.warnOnDimensionMismatch,
                this.dumpMaterialIndex,
                this.debugOverlay,
                this.strictValidation,
                this.debugRenderStats,
                this.blockNormalDebugMode,
                this.itemNormalDebugMode,
                this.parallaxDepthScale,
                this.enableParallaxEdgeShadows,
                value,
                this.enableItemParallax,
                this.itemParallaxDepthScale,
                this.enableItemParallaxEdgeShadows
        );
    }

    /**
     * 24th position. Item parallax is a flag separate from enableParallax, so turning it on leaves
     * block parallax as it was.
     */
    public MaterialMapsConfig withEnableItemParallax(boolean value) {
        return new MaterialMapsConfig(
                this.enableMaterialRendering,
                this.enableBlockNormalMaps,
                this.blockNormalMapPrototype,
                this.enableItemNormalMaps,
                this.itemNormalMapPrototype,
                this.enableHeightMaps,
                this.enableParallax,
                this.normalStrength,
                this.ambientStrength,
                this.directionalStrength,
                this.vanillaFallback,
                this.enableValidation,
                this.warnOnOrphanMaps,
                this.warnOnDimensionMismatch,
                this.dumpMaterialIndex,
                this.debugOverlay,
                this.strictValidation,
                this.debugRenderStats,
                this.blockNormalDebugMode,
                this.itemNormalDebugMode,
                this.parallaxDepthScale,
                this.enableParallaxEdgeShadows,
                this.enableTexelDda,
                value,
                this.itemParallaxDepthScale,
                this.enableItemParallaxEdgeShadows
        );
    }

    /**
     * 25th position, itemParallaxDepthScale, stored as given with no range check. The defaults
     * start it equal to parallaxDepthScale.
     */
    public MaterialMapsConfig withItemParallaxDepthScale(double value) {
        return new MaterialMapsConfig(
                this.enableMaterialRendering,
                this.enableBlockNormalMaps,
                this.blockNormalMapPrototype,
                this.enableItemNormalMaps,
                this.itemNormalMapPrototype,
                this.enableHeightMaps,
                this.enableParallax,
                this.normalStrength,
                this.ambientStrength,
                this.directionalStrength,
                this.vanillaFallback,
                this.enableValidation,
                this.warnOnOrphanMaps,
                this.warnOnDimensionMismatch,
                this.dumpMaterialIndex,
                this.debugOverlay,
                this.strictValidation,
                this.debugRenderStats,
                this.blockNormalDebugMode,
                this.itemNormalDebugMode,
                this.parallaxDepthScale,
                this.enableParallaxEdgeShadows,
                this.enableTexelDda,
                this.enableItemParallax,
                value,
                this.enableItemParallaxEdgeShadows
        );
    }

    /**
     * 26th and last position, enableItemParallaxEdgeShadows, set independently of the block
     * edge-shadow flag in the 22nd position.
     */
    public MaterialMapsConfig withEnableItemParallaxEdgeShadows(boolean value) {
        return new MaterialMapsConfig(
                this.enableMaterialRendering,
                this.enableBlockNormalMaps,
                this.blockNormalMapPrototype,
                this.enableItemNormalMaps,
                this.itemNormalMapPrototype,
                this.enableHeightMaps,
                this.enableParallax,
                this.normalStrength,
                this.ambientStrength,
                this.directionalStrength,
                this.vanillaFallback,
                this.enableValidation,
                this.warnOnOrphanMaps,
                this.warnOnDimensionMismatch,
                this.dumpMaterialIndex,
                this.debugOverlay,
                this.strictValidation,
                this.debugRenderStats,
                this.blockNormalDebugMode,
                this.itemNormalDebugMode,
                this.parallaxDepthScale,
                this.enableParallaxEdgeShadows,
                this.enableTexelDda,
                this.enableItemParallax,
                this.itemParallaxDepthScale,
                value
        );
    }

    /**
     * Eighth copy slot, the first double. Passing a boolean here would not compile, but a swap
     * with ambientStrength or directionalStrength would.
     */
    public MaterialMapsConfig withNormalStrength(double value) {
        return copy(this.enableMaterialRendering, this.enableBlockNormalMaps, this.blockNormalMapPrototype, this.enableItemNormalMaps, this.itemNormalMapPrototype, this.enableHeightMaps, this.enableParallax, value, this.ambientStrength, this.directionalStrength, this.vanillaFallback, this.enableValidation, this.warnOnOrphanMaps, this.warnOnDimensionMismatch, this.dumpMaterialIndex, this.debugOverlay, this.strictValidation, this.debugRenderStats, this.blockNormalDebugMode, this.itemNormalDebugMode, this.parallaxDepthScale);
    }

    /**
     * Ninth slot. Ambient and directional strengths are set separately, so nothing here keeps
     * their default sum of 1.0.
     */
    public MaterialMapsConfig withAmbientStrength(double value) {
        return copy(this.enableMaterialRendering, this.enableBlockNormalMaps, this.blockNormalMapPrototype, this.enableItemNormalMaps, this.itemNormalMapPrototype, this.enableHeightMaps, this.enableParallax, this.normalStrength, value, this.directionalStrength, this.vanillaFallback, this.enableValidation, this.warnOnOrphanMaps, this.warnOnDimensionMismatch, this.dumpMaterialIndex, this.debugOverlay, this.strictValidation, this.debugRenderStats, this.blockNormalDebugMode, this.itemNormalDebugMode, this.parallaxDepthScale);
    }

    /**
     * Tenth slot, directionalStrength. For example, from the defaults,
     * withDirectionalStrength(0.5) gives ambient 0.65 and directional 0.5, a sum of 1.15.
     */
    public MaterialMapsConfig withDirectionalStrength(double value) {
        return copy(this.enableMaterialRendering, this.enableBlockNormalMaps, this.blockNormalMapPrototype, this.enableItemNormalMaps, this.itemNormalMapPrototype, this.enableHeightMaps, this.enableParallax, this.normalStrength, this.ambientStrength, value, this.vanillaFallback, this.enableValidation, this.warnOnOrphanMaps, this.warnOnDimensionMismatch, this.dumpMaterialIndex, this.debugOverlay, this.strictValidation, this.debugRenderStats, this.blockNormalDebugMode, this.itemNormalDebugMode, this.parallaxDepthScale);
    }

    /**
     * Eleventh slot, vanillaFallback. The validation and warning flags after it keep their values.
     */
    public MaterialMapsConfig withVanillaFallback(boolean value) {
        return copy(this.enableMaterialRendering, this.enableBlockNormalMaps, this.blockNormalMapPrototype, this.enableItemNormalMaps, this.itemNormalMapPrototype, this.enableHeightMaps, this.enableParallax, this.normalStrength, this.ambientStrength, this.directionalStrength, value, this.enableValidation, this.warnOnOrphanMaps, this.warnOnDimensionMismatch, this.dumpMaterialIndex, this.debugOverlay, this.strictValidation, this.debugRenderStats, this.blockNormalDebugMode, this.itemNormalDebugMode, this.parallaxDepthScale);
    }

    /**
     * Seventeenth slot. strictValidation is stored beside enableValidation, not derived from it,
     * so strict can be true while validation is off.
     */
    public MaterialMapsConfig withStrictValidation(boolean value) {
        return copy(this.enableMaterialRendering, this.enableBlockNormalMaps, this.blockNormalMapPrototype, this.enableItemNormalMaps, this.itemNormalMapPrototype, this.enableHeightMaps, this.enableParallax, this.normalStrength, this.ambientStrength, this.directionalStrength, this.vanillaFallback, this.enableValidation, this.warnOnOrphanMaps, this.warnOnDimensionMismatch, this.dumpMaterialIndex, this.debugOverlay, value, this.debugRenderStats, this.blockNormalDebugMode, this.itemNormalDebugMode, this.parallaxDepthScale);
    }

    /**
     * Eighteenth slot, debugRenderStats, independent of debugOverlay in the sixteenth slot.
     */
    public MaterialMapsConfig withDebugRenderStats(boolean value) {
        return copy(this.enableMaterialRendering, this.enableBlockNormalMaps, this.blockNormalMapPrototype, this.enableItemNormalMaps, this.itemNormalMapPrototype, this.enableHeightMaps, this.enableParallax, this.normalStrength, this.ambientStrength, this.directionalStrength, this.vanillaFallback, this.enableValidation, this.warnOnOrphanMaps, this.warnOnDimensionMismatch, this.dumpMaterialIndex, this.debugOverlay, this.strictValidation, value, this.blockNormalDebugMode, this.itemNormalDebugMode, this.parallaxDepthScale);
    }

    /**
     * Nineteenth slot. The text is stored verbatim, including case and unknown ids, and is only
     * resolved by blockNormalDebugModeValue, so withBlockNormalDebugMode("Lighting") reads back as
     * LIGHTING.
     */
    public MaterialMapsConfig withBlockNormalDebugMode(String value) {
        return copy(this.enableMaterialRendering, this.enableBlockNormalMaps, this.blockNormalMapPrototype, this.enableItemNormalMaps, this.itemNormalMapPrototype, this.enableHeightMaps, this.enableParallax, this.normalStrength, this.ambientStrength, this.directionalStrength, this.vanillaFallback, this.enableValidation, this.warnOnOrphanMaps, this.warnOnDimensionMismatch, this.dumpMaterialIndex, this.debugOverlay, this.strictValidation, this.debugRenderStats, value, this.itemNormalDebugMode, this.parallaxDepthScale);
    }

    /**
     * Twentieth slot, stored verbatim like the block mode. A block-only id such as "world_normal"
     * is kept as text yet reads back as OFF.
     */
    public MaterialMapsConfig withItemNormalDebugMode(String value) {
        return copy(this.enableMaterialRendering, this.enableBlockNormalMaps, this.blockNormalMapPrototype, this.enableItemNormalMaps, this.itemNormalMapPrototype, this.enableHeightMaps, this.enableParallax, this.normalStrength, this.ambientStrength, this.directionalStrength, this.vanillaFallback, this.enableValidation, this.warnOnOrphanMaps, this.warnOnDimensionMismatch, this.dumpMaterialIndex, this.debugOverlay, this.strictValidation, this.debugRenderStats, this.blockNormalDebugMode, value, this.parallaxDepthScale);
    }

    // Copies the first 21 components; the parallax edge/DDA/item-parallax settings are carried over unchanged.
    private MaterialMapsConfig copy(
            boolean enableMaterialRendering,
            boolean enableBlockNormalMaps,
            boolean blockNormalMapPrototype,
            boolean enableItemNormalMaps,
            boolean itemNormalMapPrototype,
            boolean enableHeightMaps,
            boolean enableParallax,
            double normalStrength,
            double ambientStrength,
            double directionalStrength,
            boolean vanillaFallback,
            boolean enableValidation,
            boolean warnOnOrphanMaps,
            boolean warnOnDimensionMismatch,
            boolean dumpMaterialIndex,
            boolean debugOverlay,
            boolean strictValidation,
            boolean debugRenderStats,
            String blockNormalDebugMode,
            String itemNormalDebugMode,
            double parallaxDepthScale
    ) {
        // The parameters share the component names, so the unqualified names here are the new
        // values, while the this. prefix picks up the current instance's values for the last five
        // positions.
        return new MaterialMapsConfig(
                enableMaterialRendering,
                enableBlockNormalMaps,
                blockNormalMapPrototype,
                enableItemNormalMaps,
                itemNormalMapPrototype,
                enableHeightMaps,
                enableParallax,
                normalStrength,
                ambientStrength,
                directionalStrength,
                vanillaFallback,
                enableValidation,
                warnOnOrphanMaps,
                warnOnDimensionMismatch,
                dumpMaterialIndex,
                debugOverlay,
                strictValidation,
                debugRenderStats,
                blockNormalDebugMode,
                itemNormalDebugMode,
                parallaxDepthScale,
                this.enableParallaxEdgeShadows,
                this.enableTexelDda,
                this.enableItemParallax,
                this.itemParallaxDepthScale,
                this.enableItemParallaxEdgeShadows
        );
    }
}
