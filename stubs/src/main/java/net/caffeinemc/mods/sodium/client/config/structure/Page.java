// Stand-in for Sodium 0.9's Page (host); not the real class.
package net.caffeinemc.mods.sodium.client.config.structure;

import net.minecraft.network.chat.Component;

/**
 * A built page of a mod's options.
 */
public abstract class Page {
    private final Component name;

    protected Page(Component name) {
        this.name = name;
    }

    /** Host-internal. */
    public Component name() {
        return name;
    }
}
