/*
 * Maps the 0-to-1 slider position onto a configured range snapped to fixed steps. It shows the
 * value with two decimals beside its label and calls the updater only when the snapped value
 * changes.
 */
package fr.selretia.materialmaps.config;

import java.util.Locale;
import java.util.function.DoubleConsumer;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;

final class MaterialMapsSlider extends AbstractSliderButton {
	private final Component label;
	private final double minimum;
	private final double maximum;
	private final double step;
	private final DoubleConsumer updater;
	/**
	 * Last value sent to the updater. It is seeded with the snapped starting value so the initial
	 * position triggers no callback.
	 */
	private double appliedValue;

	MaterialMapsSlider(int x, int y, int width, Component label, double currentValue, double minimum, double maximum, double step, DoubleConsumer updater) {
		// The base class stores the position as a fraction. normalize clamps it, so a stored value
		// outside the range puts the knob at one end.
		super(x, y, width, 20, Component.empty(), normalize(currentValue, minimum, maximum));
		this.label = label;
		this.minimum = minimum;
		this.maximum = maximum;
		this.step = step;
		this.updater = updater;
		this.appliedValue = snap(currentValue);
		// Called here after the fields are set, because current() reads minimum, maximum and step.
		updateMessage();
	}

	@Override
	protected void updateMessage() {
		this.setMessage(Component.translatable("option.materialmaps.numeric", this.label, format(current())));
	}

	@Override
	protected void applyValue() {
		double next = current();
		// Drag events within one step produce the same snapped value. The tolerance skips them, so
		// the updater fires once per step change.
		if (Math.abs(next - this.appliedValue) < 1.0e-6) {
			return;
		}
		this.appliedValue = next;
		this.updater.accept(next);
	}

	private double current() {
		return snap(this.minimum + this.value * (this.maximum - this.minimum));
	}

	private double snap(double candidate) {
		// Example with range 0 to 3, step 0.1 and position 0.517: raw 1.551, round(15.51) = 16
		// steps, 1.6000000000000003, rounded to hundredths as 1.6, then clamped into range.
		double snapped = this.minimum + Math.round((candidate - this.minimum) / this.step) * this.step;
		return Math.max(this.minimum, Math.min(this.maximum, Math.round(snapped * 100.0D) / 100.0D));
	}

	private static double normalize(double value, double minimum, double maximum) {
		return Math.max(0.0D, Math.min(1.0D, (value - minimum) / (maximum - minimum)));
	}

	private static String format(double value) {
		// Locale.ROOT keeps a dot as the decimal separator, e.g. 1.60, whatever the user's locale.
		return String.format(Locale.ROOT, "%.2f", value);
	}
}
