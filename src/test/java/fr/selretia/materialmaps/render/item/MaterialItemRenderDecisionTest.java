/*
 * Checks the fallback reason MaterialItemRenderDecision.decide gives for an item layer, and that
 * the checks run in a fixed order. The helpers turn a config, an outline value, a tint count, a
 * quad list, a foil type and a session-disabled flag into one decision, built from a snapshot of
 * the config and the live material texture index. The textures are written once and reloaded, and
 * restore deletes them all.
 */
package fr.selretia.materialmaps.render.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.selretia.materialmaps.MaterialMaps;
import fr.selretia.materialmaps.TestClient;
import fr.selretia.materialmaps.config.MaterialMapsConfig;
import fr.selretia.materialmaps.render.MaterialRenderConfigSnapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.renderer.item.ItemStackRenderState.FoilType;
import net.minecraft.client.resources.model.geometry.BakedQuad;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MaterialItemRenderDecisionTest {
    /**
     * Names written at 16x16; itemdec_wide_n and itemdec_tall_h are written at 32x32 apart from
     * this list, so restore deletes them separately.
     */
    private static final List<String> FILES = List.of("itemdec_plain", "itemdec_plain_n", "itemdec_wide", "itemdec_tall",
            "itemdec_both", "itemdec_both_n", "itemdec_both_h");
    private static final MaterialMapsConfig DEFAULTS = MaterialMapsConfig.defaults();

    @AfterEach
    void restore() {
        FILES.forEach(name -> TestClient.delete("textures/item/" + name + ".png"));
        TestClient.delete("textures/item/itemdec_wide_n.png");
        TestClient.delete("textures/item/itemdec_tall_h.png");
        TestClient.reload();
    }

    @Test
    void fallbackReasonsComeInOrderAndOnlyASimpleSingleSpriteLayerWithAMatchingMapRenders() {
        TestClient.get();
        FILES.forEach(name -> TestClient.png("textures/item/" + name + ".png", 16, 16, 0xff8080ff));
        // A 32x32 normal map for a 16x16 base and, below, a 32x32 height map likewise, so both
        // mismatch their bases.
        TestClient.png("textures/item/itemdec_wide_n.png", 32, 32, 0xff8080ff);
        TestClient.png("textures/item/itemdec_tall_h.png", 32, 32, 0xff808080);
        TestClient.reload();
        List<BakedQuad> plain = MaterialItemRendererTest.quads("item/itemdec_plain");
        // plain has one sprite; adding apple's quads gives a layer with two sprites.
        List<BakedQuad> mixed = new ArrayList<>(plain);
        mixed.addAll(MaterialItemRendererTest.quads("item/apple"));

        // Each case keeps the conditions of the cases after it and adds one more, so the reason
        // seen is the earliest check that fails: session disabled, config off, vanilla fallback
        // off, outline pass, foil, tint, empty layer, quad count, sprite count, index lookup, map
        // presence, then dimensions. Here the session flag wins although nothing else fails.
        assertEquals("prototype disabled for this session", reason(DEFAULTS, 0, 0, plain, FoilType.NONE, true));
        assertEquals("config disabled", reason(DEFAULTS.withItemNormalMapPrototype(false), -1, 0, plain, FoilType.NONE, false));
        assertEquals("vanilla fallback disabled", reason(DEFAULTS.withVanillaFallback(false), -1, 0, plain, FoilType.NONE, false));
        assertEquals("outline render pass", reason(DEFAULTS, -1, 1, plain, FoilType.STANDARD, false));
        assertEquals("foil item", reason(DEFAULTS, 0, 1, plain, FoilType.SPECIAL, false));
        assertEquals("tinted item layer", reason(DEFAULTS, 0, 1, List.of(), FoilType.NONE, false));
        assertEquals("empty item layer", reason(DEFAULTS, List.of()));
        // 96 copies of one quad pass with an empty reason and 97 fail, so 96 is the highest count
        // allowed.
        assertEquals("", reason(DEFAULTS, Collections.nCopies(96, plain.getFirst())));
        assertEquals("too many quads for generated-item prototype", reason(DEFAULTS, Collections.nCopies(97, plain.getFirst())));
        assertEquals("multiple texture sprites", reason(DEFAULTS, mixed));
        // The reason names the identifier that was looked up in the index and not found.
        assertEquals("no indexed item material for minecraft:textures/item/block/stone", reason(DEFAULTS, "block/stone"));
        assertEquals("no normal map", reason(DEFAULTS, "item/apple"));
        assertEquals("base and normal dimensions differ", reason(DEFAULTS, "item/itemdec_wide"));
        // itemdec_tall has only a height map, which is ignored with height maps off, so it reads
        // as no normal map; with them on its 32x32 size is checked against the 16x16 base.
        assertEquals("no normal map", reason(DEFAULTS, "item/itemdec_tall"));
        assertEquals("base and height dimensions differ", reason(DEFAULTS.withEnableHeightMaps(true), "item/itemdec_tall"));

        // A normal map wins over a height map beside it.
        MaterialItemRenderDecision both = decide(DEFAULTS.withEnableHeightMaps(true), 0, 0,
                MaterialItemRendererTest.quads("item/itemdec_both"), FoilType.NONE, false);
        assertTrue(both.renderWithMaterialMaps());
        assertFalse(both.deriveFromHeight());
    }

    private static String reason(MaterialMapsConfig config, String sprite) {
        return reason(config, MaterialItemRendererTest.quads(sprite));
    }

    private static String reason(MaterialMapsConfig config, List<BakedQuad> quads) {
        // The plain case: outline 0, no tints, no foil and not disabled for the session.
        return reason(config, 0, 0, quads, FoilType.NONE, false);
    }

    private static String reason(MaterialMapsConfig config, int outline, int tints, List<BakedQuad> quads, FoilType foil,
                                 boolean disabled) {
        return decide(config, outline, tints, quads, foil, disabled).fallbackReason();
    }

    private static MaterialItemRenderDecision decide(MaterialMapsConfig config, int outline, int tints, List<BakedQuad> quads,
                                                     FoilType foil, boolean disabled) {
        // The tint count becomes an int array of that length, filled with zeros.
        return MaterialItemRenderDecision.decide(MaterialRenderConfigSnapshot.from(config),
                MaterialMaps.getMaterialTextureIndex(), outline, new int[tints], quads, foil, disabled);
    }
}
