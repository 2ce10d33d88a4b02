/*
 * Gives Mod Menu a config screen factory that prefers the mod's page inside Sodium's video
 * settings and falls back to the standalone MaterialMapsConfigScreen.
 */
package fr.selretia.materialmaps.compat.modmenu;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import fr.selretia.materialmaps.MaterialMaps;
import fr.selretia.materialmaps.compat.sodium.MaterialMapsSodiumOptions;
import fr.selretia.materialmaps.compat.sodium.SodiumCompatibility;
import fr.selretia.materialmaps.config.MaterialMapsConfigScreen;

import net.minecraft.client.gui.screens.Screen;

public final class MaterialMapsModMenuApi implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return this::createConfigScreen;
    }

    private Screen createConfigScreen(Screen parent) {
        // The Sodium screen is tried only for a supported Sodium version; an absent or unsupported
        // Sodium goes straight to the standalone screen.
        if (SodiumCompatibility.supportsInstalledVersion()) {
            try {
                return MaterialMapsSodiumOptions.createGeneralScreen(parent);
            } catch (RuntimeException | LinkageError exception) {
                MaterialMaps.LOGGER.warn(
                    "Could not open MaterialMaps in Sodium video settings; using the standalone config screen.",
                    exception
                );
            }
        }

        return new MaterialMapsConfigScreen(parent);
    }
}
