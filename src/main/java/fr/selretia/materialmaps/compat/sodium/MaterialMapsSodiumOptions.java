/*
 * Builds a Sodium video settings screen opened on the mod's first registered option page, reaching
 * into Sodium's client config structures.
 */
package fr.selretia.materialmaps.compat.sodium;

import net.caffeinemc.mods.sodium.client.config.ConfigManager;
import net.caffeinemc.mods.sodium.client.config.structure.Config;
import net.caffeinemc.mods.sodium.client.config.structure.OptionPage;
import net.caffeinemc.mods.sodium.client.gui.VideoSettingsScreen;
import net.minecraft.client.gui.screens.Screen;

public final class MaterialMapsSodiumOptions {
    private MaterialMapsSodiumOptions() {
    }

    public static Screen createGeneralScreen(Screen parent) {
        Config config = ConfigManager.CONFIG;
        // CONFIG is null until Sodium has built its configuration. Throwing here lets
        // MaterialMapsModMenuApi catch the error and fall back to the standalone screen.
        if (config == null) {
            throw new IllegalStateException("Sodium configuration is not initialized");
        }
        // Takes the first OptionPage of the mod entry whose config id is materialmaps. That is the
        // general page, because registerConfigLate adds it first.
        OptionPage generalPage = config.getModOptions().stream()
            .filter(options -> "materialmaps".equals(options.configId()))
            .flatMap(options -> options.pages().stream())
            .filter(OptionPage.class::isInstance)
            .map(OptionPage.class::cast)
            .findFirst()
            .orElseThrow(() -> new IllegalStateException("MaterialMaps General page is not registered with Sodium"));

        return VideoSettingsScreen.createScreen(parent, generalPage);
    }
}
