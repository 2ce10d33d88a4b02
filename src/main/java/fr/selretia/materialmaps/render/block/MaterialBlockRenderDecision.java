/*
 * Decides, block by block, whether the material overlay may draw a block or vanilla must handle it
 * alone. decide runs its checks in a fixed order, and the first one that fails returns a fallback
 * with a readable reason. Only when every check passes does the decision carry the indexed
 * material and the single shared sprite. Fallback decisions hold a null material and sprite, so
 * callers must check renderWithMaterialMaps before using them.
 */
package fr.selretia.materialmaps.render.block;

import fr.selretia.materialmaps.render.MaterialRenderConfigSnapshot;
import fr.selretia.materialmaps.resource.MaterialTextureEntry;
import fr.selretia.materialmaps.resource.MaterialTextureIndex;
import fr.selretia.materialmaps.resource.TextureDimensions;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

public record MaterialBlockRenderDecision(
        Mode mode,
        MaterialTextureEntry material,
        TextureAtlasSprite sprite,
        String fallbackReason
) {
    /**
     * Upper limit for a model to count as a simple block; more than 32 quads falls back.
     */
    private static final int MAX_SIMPLE_BLOCK_QUADS = 32;

    public enum Mode {
        RENDER_WITH_MATERIALMAPS,
        FALLBACK_VANILLA
    }

    public static MaterialBlockRenderDecision decide(
            MaterialRenderConfigSnapshot config,
            MaterialTextureIndex index,
            BlockState state,
            List<BakedQuad> vanillaQuads,
            boolean sessionPassHasFailed
    ) {
        // Once a pass has failed in this session, every later block falls back.
        if (sessionPassHasFailed) {
            return fallback("prototype disabled for this session");
        }
        if (!config.blockPrototypeEnabled()) {
            return fallback("config disabled");
        }
        // Rendering requires the vanilla fallback setting to be on; with it off, the block is left
        // to vanilla.
        if (!config.vanillaFallback()) {
            return fallback("vanilla fallback disabled");
        }
        if (!state.isSolidRender()) {
            return fallback("not a full solid-render block");
        }
        if (vanillaQuads.isEmpty()) {
            return fallback("empty block model");
        }
        if (vanillaQuads.size() > MAX_SIMPLE_BLOCK_QUADS) {
            return fallback("too many quads for block prototype");
        }

        // Every quad must use the same sprite name, so a block whose faces use two textures falls
        // back.
        TextureAtlasSprite sprite = singleSprite(vanillaQuads).orElse(null);
        if (sprite == null) {
            return fallback("multiple texture sprites");
        }

        Identifier materialId = normalizeBlockMaterialId(sprite.contents().name());
        Optional<MaterialTextureEntry> material = index.get(materialId);
        if (material.isEmpty()) {
            return fallback("no indexed block material for " + materialId);
        }
        if (material.get().normalMap().isEmpty()) {
            return fallback("no normal map");
        }
        if (hasDimensionMismatch(material.get())) {
            return fallback("base and normal dimensions differ");
        }

        return new MaterialBlockRenderDecision(Mode.RENDER_WITH_MATERIALMAPS, material.get(), sprite, "");
    }

    public boolean renderWithMaterialMaps() {
        return mode == Mode.RENDER_WITH_MATERIALMAPS;
    }

    private static MaterialBlockRenderDecision fallback(String reason) {
        return new MaterialBlockRenderDecision(Mode.FALLBACK_VANILLA, null, null, reason);
    }

    /**
     * Sprites are compared by name rather than by object; an empty list gives empty, a case decide
     * never reaches because it rejects empty models first.
     */
    private static Optional<TextureAtlasSprite> singleSprite(List<BakedQuad> quads) {
        TextureAtlasSprite resolved = null;
        for (BakedQuad quad : quads) {
            TextureAtlasSprite current = quad.materialInfo().sprite();
            if (resolved == null) {
                resolved = current;
            } else if (!resolved.contents().name().equals(current.contents().name())) {
                return Optional.empty();
            }
        }
        return Optional.ofNullable(resolved);
    }

    /**
     * Turns a sprite name into the texture-path id used by the index and drops any .png suffix:
     * block/stone and stone.png both become textures/block/stone, and textures/block/stone.png
     * keeps its prefix.
     */
    public static Identifier normalizeBlockMaterialId(Identifier spriteId) {
        String path = spriteId.getPath();
        if (path.endsWith(".png")) {
            path = path.substring(0, path.length() - ".png".length());
        }
        if (path.startsWith("textures/block/")) {
            return Identifier.fromNamespaceAndPath(spriteId.getNamespace(), path);
        }
        if (path.startsWith("block/")) {
            return Identifier.fromNamespaceAndPath(spriteId.getNamespace(), "textures/" + path);
        }
        return Identifier.fromNamespaceAndPath(spriteId.getNamespace(), "textures/block/" + path);
    }

    public static boolean hasDimensionMismatch(MaterialTextureEntry material) {
        Optional<TextureDimensions> base = material.baseDimensions();
        Optional<TextureDimensions> normal = material.normalDimensions();
        // It is a mismatch only when both dimensions are known and differ; a missing dimension
        // lets rendering go ahead.
        return base.isPresent() && normal.isPresent() && !base.get().matches(normal.get());
    }
}
