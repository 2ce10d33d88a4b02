// Stand-in for Sodium 0.9's OptionPageBuilder (host); not the real class.
package net.caffeinemc.mods.sodium.api.config.structure;

import net.caffeinemc.mods.sodium.client.config.structure.OptionPage;
import net.minecraft.network.chat.Component;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of option groups.
 */
public final class OptionPageBuilder extends PageBuilder {
    private final List<OptionGroupBuilder> groups = new ArrayList<>();
    private Component name;

    OptionPageBuilder() {
    }

    public OptionPageBuilder setName(Component name) {
        this.name = name;
        return this;
    }

    public OptionPageBuilder addOptionGroup(OptionGroupBuilder group) {
        groups.add(group);
        return this;
    }

    @Override
    OptionPage build() {
        return new OptionPage(name, List.copyOf(groups));
    }
}
