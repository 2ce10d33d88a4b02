// Stand-in for Sodium 0.9's OptionPage (host); not the real class.
package net.caffeinemc.mods.sodium.client.config.structure;

import net.caffeinemc.mods.sodium.api.config.structure.OptionGroupBuilder;
import net.minecraft.network.chat.Component;

import java.util.List;

/**
 * A page of option groups; the groups keep their options with their bindings.
 */
public final class OptionPage extends Page {
    private final List<OptionGroupBuilder> groups;

    /** Host-internal. */
    public OptionPage(Component name, List<OptionGroupBuilder> groups) {
        super(name);
        this.groups = groups;
    }

    /** Host-internal. */
    public List<OptionGroupBuilder> groups() {
        return groups;
    }
}
