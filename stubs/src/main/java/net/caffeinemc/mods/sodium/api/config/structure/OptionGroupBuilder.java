// Stand-in for Sodium 0.9's OptionGroupBuilder (host); not the real class.
package net.caffeinemc.mods.sodium.api.config.structure;

import net.minecraft.network.chat.Component;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of options, kept in the order they are added.
 */
public final class OptionGroupBuilder {
    private final List<OptionBuilder<?>> options = new ArrayList<>();
    private Component name;

    OptionGroupBuilder() {
    }

    public OptionGroupBuilder setName(Component name) {
        this.name = name;
        return this;
    }

    public OptionGroupBuilder addOption(OptionBuilder<?> option) {
        options.add(option);
        return this;
    }

    /** Host-internal. */
    public Component getName() {
        return name;
    }

    /** Host-internal. */
    public List<OptionBuilder<?>> getOptions() {
        return options;
    }
}
