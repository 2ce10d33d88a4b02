// Stand-in for Minecraft 26.2's CycleButton (host); not the real class.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;
import net.minecraft.network.chat.Component;

/**
 * A button that steps through its values on each press; its message reads "label: value".
 */
public class CycleButton<T> extends AbstractWidget {
    private final Component label;
    private final List<T> values;
    private final Function<T, Component> valueText;
    private final OnValueChange<T> onValueChange;
    private int index;

    private CycleButton(int x, int y, int width, int height, Component label, List<T> values, int index,
            Function<T, Component> valueText, OnValueChange<T> onValueChange) {
        super(x, y, width, height, label);
        this.label = label;
        this.values = values;
        this.index = index;
        this.valueText = valueText;
        this.onValueChange = onValueChange;
        updateMessage();
    }

    public static <T> Builder<T> builder(Function<T, Component> valueText, T initial) {
        return new Builder<>(valueText, initial);
    }

    public static Builder<Boolean> onOffBuilder(boolean initial) {
        return new Builder<Boolean>(value -> Component.translatable(value ? "options.on" : "options.off"), initial)
                .withValues(List.of(true, false));
    }

    public T getValue() {
        return values.get(index);
    }

    /** Host-internal: a click; moves to the next value while active. */
    public void onPress() {
        if (active) {
            // Always steps forward and wraps back to the first value, while the game's button
            // steps backward when Shift is held.
            index = (index + 1) % values.size();
            updateMessage();
            onValueChange.onValueChange(this, getValue());
        }
    }

    private void updateMessage() {
        Component value = valueText.apply(getValue());
        setMessage(() -> label.getString() + ": " + value.getString());
    }

    @FunctionalInterface
    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static final class Builder<T> {
        private final Function<T, Component> valueText;
        private final T initial;
        private List<T> values;

        private Builder(Function<T, Component> valueText, T initial) {
            this.valueText = valueText;
            this.initial = initial;
            this.values = List.of(initial);
        }

        public Builder<T> withValues(List<T> values) {
            this.values = List.copyOf(values);
            return this;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component label, OnValueChange<T> onValueChange) {
            return new CycleButton<>(x, y, width, height, label, values, Math.max(0, values.indexOf(initial)),
                    valueText, onValueChange);
        }
    }
}
