// Stand-in for Sodium 0.9's VideoSettingsScreen (host); not the real class.
package net.caffeinemc.mods.sodium.client.gui;

import net.caffeinemc.mods.sodium.client.config.structure.OptionPage;
import net.minecraft.client.gui.screens.Screen;

/**
 * The video settings screen opened on one page; it returns to its parent when closed.
 */
public final class VideoSettingsScreen extends Screen {
    private final Screen parent;
    private final OptionPage page;

    private VideoSettingsScreen(Screen parent, OptionPage page) {
        super(page.name());
        this.parent = parent;
        this.page = page;
    }

    public static Screen createScreen(Screen parent, OptionPage page) {
        return new VideoSettingsScreen(parent, page);
    }

    /** Host-internal. */
    public Screen parent() {
        return parent;
    }

    /** Host-internal. */
    public OptionPage page() {
        return page;
    }
}
