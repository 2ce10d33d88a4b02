/*
 * Drives the standalone MaterialMapsConfigScreen through its widgets: a toggle, a stepped slider,
 * page buttons, a debug cycle, the reload button and Done. After each control it checks the live
 * config and the saved file. A second test checks MaterialMapsSlider's snapping and clamping
 * directly. Defaults are applied and the added texture removed after each test.
 */
package fr.selretia.materialmaps.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import fr.selretia.materialmaps.MaterialMaps;
import fr.selretia.materialmaps.TestClient;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MaterialMapsConfigScreenTest {
    private static final Path FILE = TestClient.GAME_DIR.resolve("config/materialmaps.json");

    /**
     * Restores defaults and removes cfg_brick, then reloads so the texture index returns to its
     * starting count.
     */
    @AfterEach
    void restore() {
        MaterialMapsConfigController.apply(MaterialMapsConfig.defaults());
        TestClient.delete("textures/block/cfg_brick.png");
        TestClient.reload();
    }

    @Test
    void modMenuOpensTheStandaloneScreenWhoseControlsApplyAtOnce() throws IOException {
        Minecraft minecraft = TestClient.get();
        MaterialMapsConfigController.apply(MaterialMapsConfig.defaults());
        Screen parent = new Screen(Component.literal("parent")) { };
        // The parent is shown first, so Done can be checked to return to it.
        minecraft.setScreenAndShow(parent);
        ModMenuApi api = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).getFirst();
        minecraft.setScreenAndShow(assertInstanceOf(MaterialMapsConfigScreen.class, api.getModConfigScreenFactory().create(parent)));
        Screen screen = minecraft.screen;
        assertEquals("MaterialMaps Settings", screen.getTitle().getString());
        // The button for the current page is inactive, so General is greyed out on open.
        assertFalse(widget(screen, "General").active);

        AbstractWidget toggle = widget(screen, "Material Rendering: ON");
        ((CycleButton<?>) toggle).onPress();
        assertFalse(MaterialMaps.getConfig().enableMaterialRendering());
        assertFalse(saved().get("enableMaterialRendering").getAsBoolean());
        assertEquals("Material Rendering: OFF", toggle.getMessage().getString());

        // Normal strength spans 0..10 in steps of 0.5: 1.2 stays on the step 1.0 and writes nothing.
        AbstractSliderButton slider = (AbstractSliderButton) widget(screen, "Normal Strength: 1.00");
        // The file is deleted so that any later write shows up as the file coming back.
        Files.delete(FILE);
        // 0.12 of the 0..10 range is 1.2, which snaps to step 1.0, the current value, so nothing
        // is written.
        slider.setValue(0.12);
        assertFalse(Files.exists(FILE));
        assertEquals("Normal Strength: 1.00", slider.getMessage().getString());
        // 0.14 gives 1.4, which snaps to 1.5 and is written.
        slider.setValue(0.14);
        assertEquals(1.5, MaterialMaps.getConfig().normalStrength());
        assertEquals(1.5, saved().get("normalStrength").getAsDouble());
        // The write holds the whole config, so the earlier toggle is saved again even though the
        // file was deleted.
        assertFalse(saved().get("enableMaterialRendering").getAsBoolean());
        assertEquals("Normal Strength: 1.50", slider.getMessage().getString());

        ((Button) widget(screen, "Debug")).onPress();
        // Page buttons change the page in place rather than opening a new screen.
        assertSame(screen, minecraft.screen);
        assertFalse(widget(screen, "Debug").active);
        assertTrue(widget(screen, "General").active);
        AbstractWidget cycle = widget(screen, "Block Debug View: Off");
        ((CycleButton<?>) cycle).onPress();
        assertEquals(BlockNormalDebugMode.NORMAL_MAP, MaterialMaps.getConfig().blockNormalDebugModeValue());
        assertEquals("normal_map", saved().get("blockNormalDebugMode").getAsString());
        assertEquals("Block Debug View: Normal Map", cycle.getMessage().getString());

        int baseTextures = MaterialMaps.getMaterialTextureIndex().baseTextureCount();
        TestClient.png("textures/block/cfg_brick.png", 16, 16, 0xff904030);
        ((Button) widget(screen, "Reload Resource Packs")).onPress();
        minecraft.runTasks();
        assertEquals(baseTextures + 1, MaterialMaps.getMaterialTextureIndex().baseTextureCount());

        ((Button) widget(screen, "Advanced")).onPress();
        // Each page shows its own widgets, and returning to General still shows the toggle as OFF.
        widget(screen, "Block Parallax Depth: 4.00");
        ((Button) widget(screen, "General")).onPress();
        widget(screen, "Material Rendering: OFF");
        ((Button) widget(screen, "Done")).onPress();
        // Done returns to the parent screen.
        assertSame(parent, minecraft.screen);
    }

    @Test
    void sliderSnapsToWholeStepsWithinItsRange() {
        List<Double> written = new ArrayList<>();
        // By the values checked below, the slider starts at 0.0 and runs from 0.0 to 3.0 in steps
        // of 0.1.
        MaterialMapsSlider slider = new MaterialMapsSlider(0, 0, 100, Component.literal("S"), 0.0, 0.0, 3.0, 0.1, written::add);
        // 0.1 of the range is 0.3, which is written once; 0.31 and 0.349 still round to 0.3 and
        // write nothing.
        slider.setValue(0.3 / 3.0);
        slider.setValue(0.31 / 3.0);
        slider.setValue(0.349 / 3.0);
        assertEquals(List.of(0.3), written);
        assertEquals("S: 0.30", slider.getMessage().getString());
        // 0.351 rounds up to 0.4, and a fraction of 2.0 clamps to the maximum, 3.0.
        slider.setValue(0.351 / 3.0);
        slider.setValue(2.0);
        assertEquals(List.of(0.3, 0.4, 3.0), written);

        // A stored value past the end shows at the end and is written only once the slider leaves that step.
        written.clear();
        MaterialMapsSlider over = new MaterialMapsSlider(0, 0, 100, Component.literal("S"), 12.0, 0.0, 10.0, 0.5, written::add);
        // 12.0 lies past 10.0, so the position shows as 1.0.
        assertEquals(1.0, over.getValue());
        assertEquals("S: 10.00", over.getMessage().getString());
        // 0.99 gives 9.9, which snaps to 10.0, the same step shown, so nothing is written; 0.96
        // gives 9.6, which snaps down to 9.5.
        over.setValue(0.99);
        assertEquals(List.of(), written);
        over.setValue(0.96);
        assertEquals(List.of(9.5), written);
    }

    private static AbstractWidget widget(Screen screen, String message) {
        // Matches the widget's full message text exactly, so the label must include the current
        // value.
        return screen.children().stream().filter(w -> w.getMessage().getString().equals(message)).findFirst()
                .orElseThrow(() -> new AssertionError("no widget " + message));
    }

    /**
     * Reads the file as written on disk, so each assertion checks what was actually saved.
     */
    private static JsonObject saved() throws IOException {
        return JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
    }
}
