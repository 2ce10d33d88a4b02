/*
 * Checks that Mod Menu's config factory returns the standalone MaterialMapsConfigScreen rather
 * than a Sodium screen in this test run.
 */
package fr.selretia.materialmaps.compat.modmenu;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.terraformersmc.modmenu.api.ModMenuApi;

import fr.selretia.materialmaps.TestClient;
import fr.selretia.materialmaps.config.MaterialMapsConfigScreen;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;

class MaterialMapsModMenuUnsupportedSodiumTest {
    @Test
    void unsupportedSodiumGetsTheStandaloneScreen() {
        // Boots the client first so the entrypoint and config are initialised before the factory
        // runs.
        TestClient.get();
        ModMenuApi api = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).getFirst();
        // A null parent is passed because only the type of the screen is checked.
        assertInstanceOf(MaterialMapsConfigScreen.class, api.getModConfigScreenFactory().create(null));
    }
}
