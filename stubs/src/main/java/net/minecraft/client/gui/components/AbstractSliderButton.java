// Stand-in for Minecraft 26.2's AbstractSliderButton (host); not the real class.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** A slider whose position, 0..1, is kept in {@link #value}. */
public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    /** Host-internal: a drag or click to the position (clamped to 0..1); applied only when it moved. */
    public void setValue(double position) {
        double clamped = Math.clamp(position, 0.0, 1.0);
        if (clamped != value) {
            value = clamped;
            applyValue();
            updateMessage();
        }
    }

    /** Host-internal. */
    public double getValue() {
        return value;
    }
}
