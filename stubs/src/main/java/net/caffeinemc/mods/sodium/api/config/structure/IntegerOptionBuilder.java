// Stand-in for Sodium 0.9's IntegerOptionBuilder (host); not the real class.
package net.caffeinemc.mods.sodium.api.config.structure;

import net.caffeinemc.mods.sodium.api.config.option.ControlValueFormatter;
import net.caffeinemc.mods.sodium.api.config.option.OptionImpact;
import net.minecraft.resources.Identifier;

/**
 * A slider from min to max in steps of step.
 */
public final class IntegerOptionBuilder extends ValueOptionBuilder<IntegerOptionBuilder, Integer> {
    IntegerOptionBuilder(Identifier id) {
        super(id);
    }

    public IntegerOptionBuilder setRange(int min, int max, int step) {
        return this;
    }

    public IntegerOptionBuilder setValueFormatter(ControlValueFormatter valueFormatter) {
        return this;
    }

    public IntegerOptionBuilder setImpact(OptionImpact impact) {
        return this;
    }
}
