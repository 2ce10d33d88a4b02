/*
 * Tests the block normal atlas built on reload: its summary counts each candidate texture by
 * outcome, and a UV lookup tells which block sprites it covers. Each test writes PNGs or broken
 * files into the test client's resources, changes the config through MaterialMapsConfigController,
 * then reloads or runs pending tasks. restore deletes every file named in FILES, puts back the
 * default config and reloads again, so no texture or setting carries over to the next test.
 */
package fr.selretia.materialmaps.render.block.chunk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.selretia.materialmaps.TestClient;
import fr.selretia.materialmaps.config.MaterialMapsConfig;
import fr.selretia.materialmaps.config.MaterialMapsConfigController;

import java.util.List;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MaterialBlockNormalAtlasTest {
    /**
     * Every texture either test may write; restore deletes them all, whether or not a test wrote
     * them.
     */
    private static final List<String> FILES = List.of("atl_copied", "atl_copied_n", "atl_height", "atl_height_h",
            "atl_small", "atl_small_n", "atl_broken", "atl_broken_n", "atl_bad", "atl_bad_n");

    @AfterEach
    void restore() {
        FILES.forEach(name -> TestClient.delete("textures/block/" + name + ".png"));
        // The config goes back to defaults before the reload, so the atlas rebuilt by that reload
        // uses the default settings.
        MaterialMapsConfigController.apply(MaterialMapsConfig.defaults());
        TestClient.reload();
    }

    @Test
    void countsEveryOutcomeAndCoversOnlyTheCopiedSprites() {
        TestClient.get();
        // All of these are valid 16x16 opaque images; each base that has a matching valid map of
        // the same size should end up copied into the atlas.
        for (String name : List.of("atl_copied", "atl_copied_n", "atl_height", "atl_height_h", "atl_small", "atl_broken_n", "atl_bad")) {
            TestClient.png("textures/block/" + name + ".png", 16, 16, 0xff8080ff);
        }
        // An 8x8 map beside a 16x16 base, giving the one dimension mismatch.
        TestClient.png("textures/block/atl_small_n.png", 8, 8, 0xff8080ff);
        // atl_broken's base and atl_bad's map are not images, so together with atl_small these
        // three each fail a different way and none is copied.
        TestClient.file("textures/block/atl_broken.png", "not an image");
        TestClient.file("textures/block/atl_bad_n.png", "not an image");
        // Height maps are switched on before the reload, so atl_height_h makes atl_height a
        // candidate that is derived from height.
        MaterialMapsConfigController.apply(MaterialMapsConfig.defaults().withEnableHeightMaps(true));
        TestClient.reload();

        // stone (the client's own), atl_copied and atl_height are copied; one each of the rest.
        MaterialBlockNormalAtlas.Summary summary = MaterialBlockNormalAtlas.summary();
        assertTrue(summary.ready());
        // 6 candidates = stone, atl_copied, atl_height and the three failures; 3 copied (one of
        // them height-derived) + 1 + 1 + 1 = 6.
        assertEquals(List.of(6, 3, 1, 1, 1, 1), List.of(summary.candidates(), summary.copied(), summary.heightDerived(),
                summary.dimensionMismatches(), summary.missingSprites(), summary.invalidResources()));
        assertTrue(coveredAt("atl_copied") && coveredAt("atl_height"));
        assertFalse(coveredAt("atl_small") || coveredAt("atl_bad"));

        // Without height maps a height map alone is no candidate.
        MaterialMapsConfigController.apply(MaterialMapsConfig.defaults());
        // Only the config changes here and no reload runs; running the client's pending tasks is
        // enough for the summary to change.
        TestClient.get().runTasks();
        // With height maps off atl_height drops out: 5 candidates, and only stone and atl_copied
        // are copied.
        assertEquals(List.of(5, 2, 0), List.of(MaterialBlockNormalAtlas.summary().candidates(),
                MaterialBlockNormalAtlas.summary().copied(), MaterialBlockNormalAtlas.summary().heightDerived()));
        assertFalse(coveredAt("atl_height"));
    }

    @Test
    void buildsNothingWhenBlockNormalMapsAreOff() {
        TestClient.get();
        // Block normal maps are switched off before any reload, so even stone, which has its own
        // map, gets no atlas.
        MaterialMapsConfigController.apply(MaterialMapsConfig.defaults().withEnableBlockNormalMaps(false));
        TestClient.get().runTasks();

        assertFalse(MaterialBlockNormalAtlas.summary().ready());
        assertEquals(0, MaterialBlockNormalAtlas.summary().copied());
        assertNull(TestClient.get().getTextureManager().getTexture(MaterialBlockNormalAtlas.LOCATION));
        assertFalse(coveredAt("stone"));
    }

    /**
     * Samples the atlas at the centre of the block sprite's UV rectangle, the midpoint of U0..U1
     * and V0..V1.
     */
    private static boolean coveredAt(String name) {
        TextureAtlasSprite sprite = TestClient.get().getAtlasManager().getAtlasOrThrow(AtlasIds.BLOCKS)
                .getSprite(Identifier.withDefaultNamespace("block/" + name));
        return MaterialBlockNormalAtlas.hasNormalAt((sprite.getU0() + sprite.getU1()) / 2, (sprite.getV0() + sprite.getV1()) / 2);
    }
}
