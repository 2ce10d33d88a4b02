// Stand-in for Sodium 0.9's ModOptionsBuilder (host); not the real class.
package net.caffeinemc.mods.sodium.api.config.structure;

import net.caffeinemc.mods.sodium.client.config.structure.ModOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * One mod's entry in the video settings: a name and its pages, in the order they are added.
 */
public final class ModOptionsBuilder {
    private final String configId;
    private final List<PageBuilder> pages = new ArrayList<>();
    private String name;

    ModOptionsBuilder(String configId) {
        this.configId = configId;
        this.name = configId;
    }

    public ModOptionsBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public ModOptionsBuilder addPage(PageBuilder page) {
        pages.add(page);
        return this;
    }

    ModOptions build() {
        return new ModOptions(configId, name, pages.stream().map(PageBuilder::build).toList());
    }
}
