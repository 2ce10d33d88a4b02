/*
 * Decides, for one item layer, whether the material-maps renderer may draw it or the vanilla path
 * must be used. decide runs ordered checks: session and config switches, then outline, foil and
 * tint, then quad count, sprite, indexed material and available maps. It returns a fallback
 * carrying the first failing reason. A successful result carries the material, the single sprite
 * and whether the normal texture must be derived from a height map.
 */
package fr.selretia.materialmaps.render.item;

import fr.selretia.materialmaps.render.MaterialRenderConfigSnapshot;
import fr.selretia.materialmaps.resource.MaterialTextureEntry;
import fr.selretia.materialmaps.resource.MaterialTextureIndex;
import fr.selretia.materialmaps.resource.TextureDimensions;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.resources.Identifier;

public record MaterialItemRenderDecision(
        Mode mode,
        MaterialTextureEntry material,
        TextureAtlasSprite sprite,
        boolean deriveFromHeight,
        String fallbackReason
) {

    /**
     * Layers with more quads than this are left to vanilla rendering.
     */
    private static final int MAX_SIMPLE_ITEM_QUADS = 96;

    /**
     * Checks run in a fixed order and stop at the first failure, so fallbackReason names only one
     * cause. The session flag is checked first, so nothing else is inspected after a render error.
     */
    public static MaterialItemRenderDecision decide(
            MaterialRenderConfigSnapshot config,
            MaterialTextureIndex materialIndex,
            int outlineColor,
            int[] tintLayers,
            List<BakedQuad> quads,
            ItemStackRenderState.FoilType foilType,
            boolean disabledForSession
    ) {
        if (disabledForSession) {
            return fallback("prototype disabled for this session");
        }
        if (!config.itemPrototypeEnabled()) {
            return fallback("config disabled");
        }
        if (!config.vanillaFallback()) {
            return fallback("vanilla fallback disabled");
        }
        if (outlineColor != 0) {
            return fallback("outline render pass");
        }
        if (foilType != ItemStackRenderState.FoilType.NONE) {
            return fallback("foil item");
        }
        if (tintLayers.length > 0) {
            return fallback("tinted item layer");
        }
        if (quads.isEmpty()) {
            return fallback("empty item layer");
        }
        if (quads.size() > MAX_SIMPLE_ITEM_QUADS) {
            return fallback("too many quads for generated-item prototype");
        }

        TextureAtlasSprite sprite = singleSprite(quads).orElse(null);
        if (sprite == null) {
            return fallback("multiple texture sprites");
        }

        Identifier materialId = normalizeItemMaterialId(sprite.contents().name());
        Optional<MaterialTextureEntry> material = materialIndex.get(materialId);
        if (material.isEmpty()) {
            return fallback("no indexed item material for " + materialId);
        }
        // An existing normal map always takes precedence. Height derivation is chosen only when
        // there is no normal map, height maps are enabled in config and the material has one.
        boolean deriveFromHeight = material.get().normalMap().isEmpty()
                && config.enableHeightMaps()
                && material.get().heightMap().isPresent();
        if (material.get().normalMap().isEmpty() && !deriveFromHeight) {
            return fallback("no normal map");
        }
        // Dimensions are compared against whichever companion map will actually be baked.
        if (hasDimensionMismatch(material.get(), deriveFromHeight)) {
            return fallback(deriveFromHeight
                    ? "base and height dimensions differ"
                    : "base and normal dimensions differ");
        }

        return new MaterialItemRenderDecision(
                Mode.RENDER_WITH_MATERIALMAPS,
                material.get(),
                sprite,
                deriveFromHeight,
                ""
        );
    }

    public boolean renderWithMaterialMaps() {
        return mode == Mode.RENDER_WITH_MATERIALMAPS;
    }

    /**
     * Fallback decisions have null material and sprite, so callers must check
     * renderWithMaterialMaps before reading them.
     */
    private static MaterialItemRenderDecision fallback(String reason) {
        return new MaterialItemRenderDecision(
                Mode.FALLBACK_VANILLA,
                null,
                null,
                false,
                reason
        );
    }

    /**
     * Sprites are compared by their contents name. The first quad whose sprite differs makes the
     * result empty.
     */
    private static Optional<TextureAtlasSprite> singleSprite(List<BakedQuad> quads) {
        TextureAtlasSprite result = null;
        for (BakedQuad quad : quads) {
            TextureAtlasSprite sprite = quad.materialInfo().sprite();
            if (result == null) {
                result = sprite;
            } else if (!result.contents().name().equals(sprite.contents().name())) {
                return Optional.empty();
            }
        }
        return Optional.ofNullable(result);
    }

    /**
     * Examples in namespace minecraft: item/apple becomes textures/item/apple,
     * textures/item/apple.png becomes textures/item/apple, and a bare apple becomes
     * textures/item/apple.
     */
    private static Identifier normalizeItemMaterialId(Identifier textureId) {
        String path = textureId.getPath();
        if (path.endsWith(".png")) {
            path = path.substring(0, path.length() - ".png".length());
        }
        if (path.startsWith("textures/item/")) {
            return Identifier.fromNamespaceAndPath(textureId.getNamespace(), path);
        }
        if (path.startsWith("item/")) {
            return Identifier.fromNamespaceAndPath(textureId.getNamespace(), "textures/" + path);
        }
        return Identifier.fromNamespaceAndPath(textureId.getNamespace(), "textures/item/" + path);
    }

    /**
     * Reports a mismatch only when both dimensions are known and differ. A missing dimension on
     * either side never blocks rendering.
     */
    private static boolean hasDimensionMismatch(MaterialTextureEntry entry, boolean deriveFromHeight) {
        Optional<TextureDimensions> baseDimensions = entry.baseDimensions();
        Optional<TextureDimensions> companionDimensions = deriveFromHeight
                ? entry.heightDimensions()
                : entry.normalDimensions();
        return baseDimensions.isPresent()
                && companionDimensions.isPresent()
                && !baseDimensions.get().matches(companionDimensions.get());
    }

    public enum Mode {
        RENDER_WITH_MATERIALMAPS,
        FALLBACK_VANILLA
    }
}
