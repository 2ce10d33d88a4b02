/*
 * Runs the client commands under "materialmaps" (summary, dump, inspect, validate, reload and
 * renderstats) against a small resource pack and checks the exact lines they print. pack() writes
 * the pack files and reloads before each test, and restore() undoes everything afterwards, so
 * every test starts from the same index and the same default config. Output is read through
 * TestClient.run. Where the command's integer result matters, it is read through
 * ClientCommandInternals.executeCommand: 0 when the command fails or finds errors, 1 on success.
 */
package fr.selretia.materialmaps.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import fr.selretia.materialmaps.MaterialMaps;
import fr.selretia.materialmaps.TestClient;
import fr.selretia.materialmaps.config.MaterialMapsConfig;
import fr.selretia.materialmaps.config.MaterialMapsConfigManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.fabric.impl.command.client.ClientCommandInternals;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MaterialMapsDebugCommandsTest {
    /**
     * Folder under the test game directory where dumps land: dump paths must start with it, and
     * deleteDumps() empties it.
     */
    private static final Path DUMPS = TestClient.GAME_DIR.resolve("materialmaps/dumps");
    /**
     * Lists every pack file any test creates, including those written inside single tests
     * (cmd_c_n, cmd_new, oak_log_top and its normal map), so restore() removes them whichever test
     * ran; a file added by a new test must be listed here or it stays in the pack for later tests.
     */
    private static final List<String> FILES = List.of("textures/block/cmd_a.png", "textures/block/cmd_a_n.png",
            "textures/block/cmd_a.json", "textures/block/cmd_b.png", "textures/block/cmd_c_n.png",
            "textures/block/cmd_new.png", "textures/block/oak_log_top.png", "textures/block/oak_log_top_n.png");

    @BeforeEach
    void pack() {
        TestClient.get();
        TestClient.png("textures/block/cmd_a.png", 16, 16, 0xff808080);
        TestClient.png("textures/block/cmd_a_n.png", 16, 16, 0xff8080ff);
        TestClient.file("textures/block/cmd_a.json", "{\"format\": \"labpbr_1_3\"}");
        TestClient.png("textures/block/cmd_b.png", 16, 16, 0xff808080);
        // The reload makes the material index see the files just written; without it the commands
        // would report the previous pack.
        TestClient.reload();
    }

    @AfterEach
    void restore() throws IOException {
        FILES.forEach(TestClient::delete);
        // Config goes back to defaults because the validate test writes strictValidation straight
        // into the config file.
        MaterialMapsConfigManager.save(MaterialMapsConfig.defaults(), MaterialMaps.LOGGER);
        deleteDumps();
        // Reloads so the index no longer holds the deleted files.
        TestClient.reload();
    }

    private static void deleteDumps() throws IOException {
        if (Files.exists(DUMPS)) {
            try (Stream<Path> paths = Files.walk(DUMPS)) {
                // The walk yields a directory before its contents; sorting in reverse puts deeper
                // paths first, so each directory is already empty when Files.delete reaches it.
                // When a test has left a plain file at DUMPS, the walk yields only that file.
                for (Path path : paths.sorted(Comparator.reverseOrder()).toList()) {
                    Files.delete(path);
                }
            }
        }
    }

    @Test
    void summaryListsEachCategoryWithCoverage() {
        // The block counts are 3 bases and 2 normals, of which cmd_a and cmd_b and cmd_a_n come
        // from pack(). cmd_b is the one base without a normal, and cmd_a.json is the one metadata
        // file.
        assertEquals(List.of("MaterialMaps pack summary:",
                "Blocks: 3 base, 2 normal, 0 specular, 0 height, 1 without normal, 1 metadata",
                "Items: 1 base, 0 normal, 0 specular, 0 height, 1 without normal, 0 metadata",
                "Validation: 0 warnings, 0 errors"), TestClient.run("materialmaps summary"));
        // With a category argument the header and validation lines are dropped and a coverage line
        // is added: 2 normals over 3 bases is 66.7, printed as 67, and 1 metadata over 3 is 33.
        assertEquals(List.of("Blocks: 3 base, 2 normal, 0 specular, 0 height, 1 without normal, 1 metadata",
                "Coverage: 67 percent with normal maps, 33 percent with metadata"), TestClient.run("materialmaps summary blocks"));
        // One item base with no normal and no metadata gives 0 percent on both counts.
        assertEquals("Coverage: 0 percent with normal maps, 0 percent with metadata", TestClient.run("materialmaps summary items").get(1));
    }

    @Test
    void dumpWritesTheIndexAndAFailedWriteIsAnError() throws IOException {
        String first = TestClient.run("materialmaps dump").getFirst();
        // Two dumps in a row must get different file names, so one dump never overwrites another.
        String second = TestClient.run("materialmaps dump").getFirst();
        assertTrue(first.startsWith("Material dump written to " + DUMPS.resolve("materialmaps-")), first);
        assertNotEquals(first, second);
        // The dump path is recovered by stripping the fixed message prefix.
        Path dump = Path.of(first.substring("Material dump written to ".length()));
        var json = JsonParser.parseString(Files.readString(dump)).getAsJsonObject();
        assertEquals(3, json.getAsJsonObject("summary").getAsJsonObject("blocks").get("baseTextures").getAsInt());
        // Metadata entries keep the namespace and the .json suffix.
        assertTrue(json.getAsJsonArray("materials").toString().contains("minecraft:textures/block/cmd_a.json"));

        deleteDumps();
        // A regular file sitting where the dump folder should be makes the write fail.
        Files.writeString(DUMPS, "a file where the folder goes");
        // The failed write returns 0 and prints an error line instead of a path.
        assertEquals(0, ClientCommandInternals.executeCommand("materialmaps dump"));
        assertTrue(TestClient.run("materialmaps dump").getFirst().startsWith("error: Could not write the material dump: "));
    }

    @Test
    void inspectShowsIndexHitsFallsBackToTheRegistriesAndReportsErrors() {
        assertEquals(List.of("Material minecraft:textures/block/cmd_a", "Format: normal_map",
                "Base: minecraft:textures/block/cmd_a.png (16x16)", "Normal map: minecraft:textures/block/cmd_a_n.png (16x16)",
                "Specular map: <none>", "Height map: <none>", "Metadata: minecraft:textures/block/cmd_a.json"),
                TestClient.run("materialmaps inspect cmd_a"));
        // The category word is matched without regard to case, and a .png suffix on the name is
        // accepted.
        assertEquals("Material minecraft:textures/block/cmd_b", TestClient.run("materialmaps inspect bLoCk cmd_b.png").getFirst());

        // oak_log has no texture of its own in the pack: its three states are read from the models.
        TestClient.png("textures/block/oak_log_top.png", 16, 16, 0xff806040);
        TestClient.png("textures/block/oak_log_top_n.png", 16, 16, 0xff8080ff);
        // Reload so the oak_log_top textures are indexed before the block is inspected.
        TestClient.reload();
        // A block is resolved through its models: its three states share one texture, so the
        // texture is listed and counted once.
        assertEquals(List.of("Block minecraft:oak_log: 3 states, 1 textures",
                "minecraft:block/oak_log_top: normal minecraft:textures/block/oak_log_top_n.png (16x16), height <none>",
                "1 of 1 textures have a material"), TestClient.run("materialmaps inspect Block oak_log"));
        // An item texture with no material still appears, marked "no material", and counts toward
        // the "0 of 1" total.
        assertEquals(List.of("Item minecraft:stone: 1 textures", "minecraft:block/stone: no material",
                "0 of 1 textures have a material"), TestClient.run("materialmaps inspect Item stone"));

        assertEquals(List.of("error: No material found for minecraft:cmd_none"), TestClient.run("materialmaps inspect cmd_none"));
        // An uppercase id is rejected as invalid before any lookup takes place.
        assertEquals(List.of("error: Invalid material id: STONE"), TestClient.run("materialmaps inspect STONE"));
        assertEquals(List.of("error: Unknown block: minecraft:cmd_none"), TestClient.run("materialmaps inspect Block cmd_none"));
        assertEquals(List.of("error: Unknown item: minecraft:cmd_none"), TestClient.run("materialmaps inspect Item cmd_none"));
        // air is a known block but has no model textures, which gives its own error message.
        assertEquals(List.of("error: Block minecraft:air has no model textures"), TestClient.run("materialmaps inspect Block air"));
        // With no argument the command parser reports the input as incomplete.
        assertTrue(TestClient.run("materialmaps inspect").getFirst().startsWith("error: Unknown or incomplete command"));
        // An unknown category word is also an error; only the prefix is checked.
        assertTrue(TestClient.run("materialmaps inspect Foo stone").getFirst().startsWith("error: "));
    }

    @Test
    void validateReadsTheConfigRescansAndReturnsZeroOnErrors() throws IOException {
        // cmd_c_n has no cmd_c base texture. The normal map count stays at 2, and with strict
        // validation one error is reported.
        TestClient.png("textures/block/cmd_c_n.png", 16, 16, 0xff8080ff);
        // The config is written straight to disk rather than through the manager, so validate must
        // reread the file.
        Files.writeString(TestClient.GAME_DIR.resolve("config/materialmaps.json"), "{\"strictValidation\": true}");
        // Validate returns 0 when the rescan finds errors.
        assertEquals(0, ClientCommandInternals.executeCommand("materialmaps validate"));
        assertEquals(List.of("MaterialMaps index: 4 base textures, 2 normal maps, 0 specular maps, 0 height maps, "
                + "1 metadata files; 0 warnings, 1 errors"), TestClient.run("materialmaps validate"));

        MaterialMapsConfigManager.save(MaterialMapsConfig.defaults(), MaterialMaps.LOGGER);
        // With default config the same pack validates with result 1, so only the strict setting
        // turns the finding into an error.
        assertEquals(1, ClientCommandInternals.executeCommand("materialmaps validate"));
    }

    @Test
    void reloadRescansThePacks() {
        // The file is written without a TestClient.reload, so only the reload command can bring it
        // into the index.
        TestClient.png("textures/block/cmd_new.png", 16, 16, 0xff808080);
        assertEquals(List.of("Reloading resource packs..."), TestClient.run("materialmaps reload"));
        // Index keys are the texture path without the .png extension.
        assertTrue(MaterialMaps.getMaterialTextureIndex().get(Identifier.parse("textures/block/cmd_new")).isPresent());
    }

    @Test
    void renderstatsPrintsCountersAndTheAtlasLine() {
        // The counter values depend on earlier rendering, so only the shape of the two lines is
        // checked.
        List<String> lines = TestClient.run("materialmaps renderstats");
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).startsWith("Items: ") && lines.get(0).contains("Chunks: "), lines.get(0));
        assertTrue(lines.get(1).startsWith("Block normal atlas: "), lines.get(1));
    }
}
