// Stand-in for Sodium 0.9's BooleanOptionBuilder (host); not the real class.
package net.caffeinemc.mods.sodium.api.config.structure;

import net.caffeinemc.mods.sodium.api.config.option.OptionImpact;
import net.minecraft.resources.Identifier;

/**
 * A toggle.
 */
public final class BooleanOptionBuilder extends ValueOptionBuilder<BooleanOptionBuilder, Boolean> {
    BooleanOptionBuilder(Identifier id) {
        super(id);
    }

    public BooleanOptionBuilder setImpact(OptionImpact impact) {
        return this;
    }
}
