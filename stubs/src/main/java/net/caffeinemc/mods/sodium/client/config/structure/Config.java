// Stand-in for Sodium 0.9's Config (host); not the real class.
package net.caffeinemc.mods.sodium.client.config.structure;

import java.util.List;

/**
 * The options of every mod, in registration order.
 */
public final class Config {
    private final List<ModOptions> modOptions;

    /** Host-internal. */
    public Config(List<ModOptions> modOptions) {
        this.modOptions = List.copyOf(modOptions);
    }

    public List<ModOptions> getModOptions() {
        return modOptions;
    }
}
