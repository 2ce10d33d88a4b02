// Stand-in for Sodium 0.9's IntegerOptionBuilder (host); not the real class.
package net.caffeinemc.mods.sodium.api.config.structure;

import net.caffeinemc.mods.sodium.api.config.option.ControlValueFormatter;
import net.caffeinemc.mods.sodium.api.config.option.OptionImpact;
import net.minecraft.resources.Identifier;

/**
 * A slider from min to max in steps of step.
 */
public final class IntegerOptionBuilder extends ValueOptionBuilder<IntegerOptionBuilder, Integer> {
    private int min;
    private int max;
    private int step;
    private ControlValueFormatter valueFormatter;
    private OptionImpact impact;

    IntegerOptionBuilder(Identifier id) {
        super(id);
    }

    public IntegerOptionBuilder setRange(int min, int max, int step) {
        this.min = min;
        this.max = max;
        this.step = step;
        return this;
    }

    public IntegerOptionBuilder setValueFormatter(ControlValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
        return this;
    }

    public IntegerOptionBuilder setImpact(OptionImpact impact) {
        this.impact = impact;
        return this;
    }

    /** Host-internal. */
    public int getMin() {
        return min;
    }

    /** Host-internal. */
    public int getMax() {
        return max;
    }

    /** Host-internal. */
    public int getStep() {
        return step;
    }

    /** Host-internal. */
    public ControlValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** Host-internal. */
    public OptionImpact getImpact() {
        return impact;
    }
}
