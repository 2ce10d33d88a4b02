/*
 * Exercises the MaterialMaps page inside Sodium's video settings. One test covers how Mod Menu
 * opens it, and falls back when Sodium has no config. The other covers how its options bind to the
 * live config, when the file is written, and that its reload button reindexes the pack. Each test
 * restores the default config and removes the extra texture afterwards.
 */
package fr.selretia.materialmaps.compat.sodium;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import fr.selretia.materialmaps.MaterialMaps;
import fr.selretia.materialmaps.TestClient;
import fr.selretia.materialmaps.config.BlockNormalDebugMode;
import fr.selretia.materialmaps.config.MaterialMapsConfig;
import fr.selretia.materialmaps.config.MaterialMapsConfigController;
import fr.selretia.materialmaps.config.MaterialMapsConfigScreen;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import net.caffeinemc.mods.sodium.api.config.structure.ExternalButtonOptionBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.OptionBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.OptionGroupBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.ValueOptionBuilder;
import net.caffeinemc.mods.sodium.client.config.ConfigManager;
import net.caffeinemc.mods.sodium.client.config.structure.Config;
import net.caffeinemc.mods.sodium.client.config.structure.ModOptions;
import net.caffeinemc.mods.sodium.client.config.structure.OptionPage;
import net.caffeinemc.mods.sodium.client.gui.VideoSettingsScreen;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MaterialMapsSodiumConfigSodiumTest {
    /**
     * The same file that MaterialMapsConfigManager loads and writes in the shared game directory.
     */
    private static final Path FILE = TestClient.GAME_DIR.resolve("config/materialmaps.json");

    /**
     * Applying defaults and deleting the added texture, then reloading, leaves the index and
     * config as the next test expects.
     */
    @AfterEach
    void restore() {
        MaterialMapsConfigController.apply(MaterialMapsConfig.defaults());
        TestClient.delete("textures/block/sodcfg_brick.png");
        TestClient.reload();
    }

    @Test
    void modMenuOpensSodiumVideoSettingsOnTheGeneralPageAndFallsBackWithoutSodiumConfig() {
        TestClient.get();
        Screen parent = new Screen(Component.literal("parent")) { };
        ModMenuApi api = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).getFirst();
        // Mod Menu should open Sodium's own screen, not the standalone one.
        VideoSettingsScreen screen = assertInstanceOf(VideoSettingsScreen.class, api.getModConfigScreenFactory().create(parent));
        // The screen shows the first page of the MaterialMaps options, titled General, with the
        // given parent to return to.
        assertSame(modOptions().pages().getFirst(), screen.page());
        assertEquals("General", screen.getTitle().getString());
        assertSame(parent, screen.parent());

        Config config = ConfigManager.CONFIG;
        // ConfigManager.CONFIG is a global, so nulling it makes the factory take its fallback. The
        // finally block always puts it back so later tests still find Sodium's config.
        ConfigManager.CONFIG = null;
        try {
            assertInstanceOf(MaterialMapsConfigScreen.class, api.getModConfigScreenFactory().create(parent));
        } finally {
            ConfigManager.CONFIG = config;
        }
    }

    @Test
    void pagesBindToTheConfigAndTheStorageHandlerPersistsIt() throws IOException {
        TestClient.get();
        MaterialMapsConfigController.apply(MaterialMapsConfig.defaults());
        ModOptions options = modOptions();
        assertEquals("MaterialMaps", options.name());
        // Three pages with five groups: 3 + 3 + 4 + 10 + 2 gives 22 options.
        assertEquals("General: Rendering 3, Lighting 3 | Debug: Debug Views 4 | Advanced: Experimental 10, Safety 2",
                options.pages().stream().map(page -> (OptionPage) page).map(page -> page.name().getString() + ": "
                        + page.groups().stream().map(g -> g.getName().getString() + " " + g.getOptions().size())
                                .collect(Collectors.joining(", "))).collect(Collectors.joining(" | ")));
        // Twenty-two distinct ids for 22 options shows that no two options share an id.
        assertEquals(22, options.pages().stream().flatMap(page -> ((OptionPage) page).groups().stream())
                .flatMap(g -> g.getOptions().stream()).map(OptionBuilder::getId).distinct().count());

        ValueOptionBuilder<?, Boolean> toggle = option("general.enable_material_rendering");
        // Setting a value applies it to the live config at once, and the builder then reads back
        // the new value.
        toggle.setValue(false);
        assertFalse(MaterialMaps.getConfig().enableMaterialRendering());
        assertFalse(toggle.getValue());
        ValueOptionBuilder<?, Integer> slider = option("general.normal_strength");
        // The slider is an integer in hundredths, so 150 becomes a normal strength of 1.5.
        slider.setValue(150);
        assertEquals(1.5, MaterialMaps.getConfig().normalStrength());
        assertEquals(150, slider.getValue());
        ValueOptionBuilder<?, BlockNormalDebugMode> cycle = option("debug.block_normal_debug_mode");
        cycle.setValue(BlockNormalDebugMode.LIGHTING);
        assertEquals("lighting", MaterialMaps.getConfig().blockNormalDebugMode());
        // The file still holds the default 1.0, so value setters change only the live config, not
        // the file.
        assertEquals(1.0, saved().get("normalStrength").getAsDouble());

        // afterSave is what persists the file, and it writes all three changes at once.
        cycle.getStorageHandler().afterSave();
        JsonObject saved = saved();
        assertFalse(saved.get("enableMaterialRendering").getAsBoolean());
        assertEquals(1.5, saved.get("normalStrength").getAsDouble());
        assertEquals("lighting", saved.get("blockNormalDebugMode").getAsString());

        int baseTextures = MaterialMaps.getMaterialTextureIndex().baseTextureCount();
        // A new block texture is added to the pack before the reload button is pressed, so one
        // more base texture is expected afterwards.
        TestClient.png("textures/block/sodcfg_brick.png", 16, 16, 0xff904030);
        ((ExternalButtonOptionBuilder) option("debug.reload_resource_packs")).press(null);
        // The reload completes only once the client runs its queued tasks.
        TestClient.get().runTasks();
        assertEquals(baseTextures + 1, MaterialMaps.getMaterialTextureIndex().baseTextureCount());
    }

    private static ModOptions modOptions() {
        // Finds the MaterialMaps entry by its config id; orElseThrow fails the test if it is
        // missing.
        return ConfigManager.CONFIG.getModOptions().stream().filter(o -> o.configId().equals("materialmaps"))
                .findFirst().orElseThrow();
    }

    /**
     * The cast is unchecked; callers choose T, and a wrong choice fails only where the value is
     * used.
     */
    @SuppressWarnings("unchecked")
    private static <T extends OptionBuilder<?>> T option(String path) {
        // Matches on the id path alone, across every page and group, and returns the first hit.
        return (T) modOptions().pages().stream().flatMap(page -> ((OptionPage) page).groups().stream())
                .map(OptionGroupBuilder::getOptions).flatMap(List::stream)
                .filter(o -> o.getId().getPath().equals(path)).findFirst().orElseThrow();
    }

    /**
     * Reads the config file from disk each time, so it shows what was actually written.
     */
    private static JsonObject saved() throws IOException {
        return JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
    }
}
