/*
 * Boots the test client once and checks that startup went through: the config file exists, the
 * block atlas carries the mixin accessor, and the test pack was indexed.
 */
package fr.selretia.materialmaps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.selretia.materialmaps.mixin.client.TextureAtlasAccessor;

import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.data.AtlasIds;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void clientEntrypointRunsWithMixinsAndReloadIndexesThePack() {
        // Booting writes the pack and loads resources, so the checks below see the first reload's
        // results.
        Minecraft minecraft = TestClient.get();

        assertTrue(Files.exists(TestClient.GAME_DIR.resolve("config/materialmaps.json")));
        // The atlas is an instance of TextureAtlasAccessor only if the mixin was applied to it.
        assertInstanceOf(TextureAtlasAccessor.class, minecraft.getAtlasManager().getAtlasOrThrow(AtlasIds.BLOCKS));
        // TestClient writes three PNGs, stone_n among them, so the index expects two base textures
        // and one normal map.
        assertEquals(2, MaterialMaps.getMaterialTextureIndex().baseTextureCount());
        assertEquals(1, MaterialMaps.getMaterialTextureIndex().normalMapCount());
        // Runs the command through the registered client tree, which checks that the command was
        // registered and produces its header line.
        assertTrue(TestClient.run("materialmaps summary").contains("MaterialMaps pack summary:"));
    }
}
