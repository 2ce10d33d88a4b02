// Stand-in for Sodium 0.9's OptionBuilder (host); not the real class.
package net.caffeinemc.mods.sodium.api.config.structure;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * One option: its id, name and tooltip. B is the concrete builder, returned by every setter.
 */
public abstract class OptionBuilder<B extends OptionBuilder<B>> {
    private final Identifier id;

    OptionBuilder(Identifier id) {
        this.id = id;
    }

    public B setName(Component name) {
        return self();
    }

    public B setTooltip(Component tooltip) {
        return self();
    }

    /** Host-internal. */
    public Identifier getId() {
        return id;
    }

    @SuppressWarnings("unchecked")
    B self() {
        return (B) this;
    }
}
