// Stand-in for ModMenu's ConfigScreenFactory (host); not the real class.
package com.terraformersmc.modmenu.api;

import net.minecraft.client.gui.screens.Screen;

/**
 * Creates a mod's config screen, which returns to parent when closed.
 */
@FunctionalInterface
public interface ConfigScreenFactory<S extends Screen> {
    S create(Screen parent);
}
