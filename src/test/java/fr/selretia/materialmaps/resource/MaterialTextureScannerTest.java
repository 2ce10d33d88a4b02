/*
 * Tests how the material texture scanner groups map and metadata files with their base textures,
 * picks each entry's format, and reports orphans, size mismatches and invalid PNGs according to
 * the config. Each reload writes the config JSON to disk, reloads the packs and returns the last
 * validation report; entry reads the resulting index. restore deletes every test file, saves the
 * default config and reloads, so the file and the index go back to defaults.
 */
package fr.selretia.materialmaps.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.selretia.materialmaps.MaterialMaps;
import fr.selretia.materialmaps.TestClient;
import fr.selretia.materialmaps.config.MaterialMapsConfig;
import fr.selretia.materialmaps.config.MaterialMapsConfigManager;
import fr.selretia.materialmaps.format.MaterialMetadata;
import fr.selretia.materialmaps.validation.ValidationReport;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MaterialTextureScannerTest {
    /**
     * Paths under textures/ of every file either test may write, including the two JSON metadata
     * files.
     */
    private static final List<String> FILES = List.of("block/scan_a.png", "block/scan_a_n.png", "block/scan_a_s.png",
            "block/scan_a_h.png", "block/scan_a.json", "block/scan_b.png", "block/scan_b_h.png", "block/scan_c.png",
            "block/scan_c_s.png", "item/scan_d.png", "item/scan_d_n.png", "item/scan_d_h.png", "block/scan_lone.json",
            "block/scan_big.png", "block/scan_big_n.png", "block/scan_ghost_h.png", "block/scan_bad.png");

    @AfterEach
    void restore() {
        FILES.forEach(file -> TestClient.delete("textures/" + file));
        // The default config is saved to disk, not just applied, because reload reads the file
        // that reload(String) overwrote.
        MaterialMapsConfigManager.save(MaterialMapsConfig.defaults(), MaterialMaps.LOGGER);
        TestClient.reload();
    }

    /** Writes the config file and reloads the packs, as a player edits the file and presses F3+T. */
    private static ValidationReport reload(String config) {
        try {
            // The raw JSON replaces the config file; any key left out keeps its default value, as
            // the "{}" calls show.
            Files.writeString(TestClient.GAME_DIR.resolve("config/materialmaps.json"), config);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        TestClient.reload();
        return MaterialMaps.getLastValidationReport();
    }

    private static MaterialTextureEntry entry(String material) {
        // Index keys are the texture path under textures/ without the .png ending; orElseThrow
        // fails the test when no entry exists.
        return MaterialMaps.getMaterialTextureIndex().get(Identifier.parse("textures/" + material)).orElseThrow();
    }

    @Test
    void mapsAndMetadataAttachToTheirBaseAndDecideTheFormat() {
        TestClient.get();
        // scan_a has normal, specular and height maps plus metadata; scan_b only a height map;
        // scan_c only a _s map; scan_d normal and height maps.
        Stream.of("block/scan_a", "block/scan_a_n", "block/scan_a_s", "block/scan_a_h", "block/scan_b", "block/scan_b_h",
                "block/scan_c", "block/scan_c_s", "item/scan_d", "item/scan_d_n", "item/scan_d_h")
                .forEach(name -> TestClient.png("textures/" + name + ".png", 16, 16, 0xff8080ff));
        // scan_a's metadata names the labpbr_1_3 format, which wins over its maps; scan_key is not
        // a known key.
        TestClient.file("textures/block/scan_a.json", "{\"format\": \"labpbr_1_3\", \"scan_key\": 1}");
        // Metadata with no base texture beside it, which the index leaves out.
        TestClient.file("textures/block/scan_lone.json", "{\"format\": \"labpbr_1_3\"}");
        ValidationReport report = reload("{}");

        assertEquals("labpbr_1_3", entry("block/scan_a").format().id());
        assertEquals("height_map", entry("block/scan_b").format().id());
        // A _s map alone does not change the format from vanilla.
        assertEquals("vanilla", entry("block/scan_c").format().id());
        assertEquals("normal_map", entry("item/scan_d").format().id());
        // scan_d is a normal_map entry but still records its height map.
        assertEquals("minecraft:textures/item/scan_d_h.png", entry("item/scan_d").heightMap().orElseThrow().toString());
        MaterialMetadata metadata = entry("block/scan_a").metadata().orElseThrow();
        assertEquals("minecraft:textures/block/scan_a.json", metadata.source().toString());
        // The metadata beside no base texture is left out; the parser reports the unknown key itself.
        assertEquals(1, MaterialMaps.getMaterialTextureIndex().metadataCount());
        assertEquals(List.of("Unknown metadata key 'scan_key' in minecraft:textures/block/scan_a.json"), report.warnings());
    }

    @Test
    void orphansMismatchesAndInvalidPngsAreReportedAsTheConfigSays() {
        TestClient.get();
        // A 16x16 base with a 32x32 normal map, a height map with no base, and a file that is not
        // a PNG.
        TestClient.png("textures/block/scan_big.png", 16, 16, 0xff808080);
        TestClient.png("textures/block/scan_big_n.png", 32, 32, 0xff8080ff);
        TestClient.png("textures/block/scan_ghost_h.png", 16, 16, 0xff808080);
        TestClient.file("textures/block/scan_bad.png", "not a png");
        String orphan = "Orphan height map: found minecraft:textures/block/scan_ghost_h.png, expected base texture for "
                + "minecraft:textures/block/scan_ghost";
        String mismatch = "Dimension mismatch for minecraft:textures/block/scan_big_n.png: expected "
                + "TextureDimensions[width=16, height=16] from minecraft:textures/block/scan_big.png, got TextureDimensions[width=32, height=32]";
        String invalid = "Invalid PNG minecraft:textures/block/scan_bad.png: no PNG reader accepted the resource.";

        // With defaults only the invalid PNG warns; orphan and mismatch warnings each need their
        // own flag, and the unreadable base gets no dimensions.
        assertEquals(List.of(invalid), reload("{}").warnings());
        assertTrue(entry("block/scan_bad").baseDimensions().isEmpty());
        assertEquals(List.of(invalid, orphan), reload("{\"warnOnOrphanMaps\": true}").warnings());
        assertEquals(List.of(invalid, mismatch), reload("{\"warnOnDimensionMismatch\": true}").warnings());

        ValidationReport strict = reload("{\"strictValidation\": true}");
        // Strict validation reports all three problems as errors, without the warning flags, in
        // the order invalid, orphan, mismatch, and leaves no warnings.
        assertEquals(List.of(invalid, orphan, mismatch), strict.errors());
        assertEquals(0, strict.warningCount());

        // With validation off nothing is reported despite the strict and orphan flags, and
        // dimensions are not even read: scan_big has none.
        ValidationReport off = reload("{\"enableValidation\": false, \"strictValidation\": true, \"warnOnOrphanMaps\": true}");
        assertEquals(0, off.warningCount() + off.errorCount());
        assertTrue(entry("block/scan_big").baseDimensions().isEmpty());
    }
}
