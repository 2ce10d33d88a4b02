/*
 * Tests MaterialMapsConfigManager.load against hand-written config files. It checks the first run
 * with no file, key-by-key merging with defaults, files that are not objects or cannot be parsed,
 * and removal of an obsolete key. Each test restores the shared config file's earlier content
 * afterwards.
 */
package fr.selretia.materialmaps.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import fr.selretia.materialmaps.MaterialMaps;
import fr.selretia.materialmaps.TestClient;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MaterialMapsConfigManagerTest {
    private static final Path FILE = TestClient.GAME_DIR.resolve("config/materialmaps.json");
    /**
     * Content of the shared config file before each test, written back afterwards.
     */
    private String saved;

    @BeforeEach
    void keep() throws IOException {
        // Booting ensures the config file exists before it is read.
        TestClient.get();
        saved = Files.readString(FILE);
    }

    @AfterEach
    void restore() throws IOException {
        Files.writeString(FILE, saved);
    }

    /**
     * Writes the content to disk, then loads it as the mod does.
     */
    private static MaterialMapsConfig load(String content) throws IOException {
        Files.writeString(FILE, content);
        return MaterialMapsConfigManager.load(MaterialMaps.LOGGER);
    }

    @Test
    void firstRunWritesTheDefaults() throws IOException {
        // With no file, load returns the defaults and writes them out; the second load then reads
        // that file and gets the same values.
        Files.delete(FILE);
        assertEquals(MaterialMapsConfig.defaults(), MaterialMapsConfigManager.load(MaterialMaps.LOGGER));
        assertTrue(Files.exists(FILE));
        assertEquals(MaterialMapsConfig.defaults(), MaterialMapsConfigManager.load(MaterialMaps.LOGGER));
    }

    @Test
    void eachKeyMergesOnItsOwn() throws IOException {
        // "yes" is not a boolean and true is not a number, so those two keys fall back to their
        // defaults, while the valid keys are kept.
        String content = "{\"strictValidation\": \"yes\", \"enableValidation\": false, \"normalStrength\": 0.5, \"ambientStrength\": true}";
        MaterialMapsConfig config = load(content);
        MaterialMapsConfig defaults = MaterialMapsConfig.defaults();
        assertEquals(defaults.strictValidation(), config.strictValidation());
        assertFalse(config.enableValidation());
        assertEquals(0.5, config.normalStrength());
        assertEquals(defaults.ambientStrength(), config.ambientStrength());
        // The file is left byte for byte as written, so a file with no obsolete keys is not
        // rewritten.
        assertEquals(content, Files.readString(FILE));
    }

    @Test
    void aNonObjectOrUnreadableFileGivesDefaultsAndIsLeftAsItIs() throws IOException {
        // An array, a truncated object and a bare string all give the defaults and leave the file
        // untouched.
        for (String content : new String[] {"[1, 2]", "{broken", "\"text\""}) {
            assertEquals(MaterialMapsConfig.defaults(), load(content), content);
            assertEquals(content, Files.readString(FILE));
        }
    }

    @Test
    void theObsoleteQualityKeyIsDroppedByRewriting() throws IOException {
        // The valid key is kept, and the obsolete one causes a rewrite.
        assertEquals(0.5, load("{\"quality\": \"high\", \"normalStrength\": 0.5}").normalStrength());
        var json = JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
        // The rewrite drops quality, keeps normalStrength at 0.5, and fills in the keys that were
        // missing, such as strictValidation.
        assertFalse(json.has("quality"));
        assertEquals(0.5, json.get("normalStrength").getAsDouble());
        assertTrue(json.has("strictValidation"));
    }
}
