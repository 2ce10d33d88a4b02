// Stand-in for Sodium 0.9's ExternalButtonOptionBuilder (host); not the real class.
package net.caffeinemc.mods.sodium.api.config.structure;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.Identifier;

import java.util.function.Consumer;

/**
 * A button that hands the current screen to its consumer when pressed.
 */
public final class ExternalButtonOptionBuilder extends OptionBuilder<ExternalButtonOptionBuilder> {
    private Consumer<Screen> screenConsumer;

    ExternalButtonOptionBuilder(Identifier id) {
        super(id);
    }

    public ExternalButtonOptionBuilder setScreenConsumer(Consumer<Screen> screenConsumer) {
        this.screenConsumer = screenConsumer;
        return this;
    }

    /** Host-internal: presses the button on the given screen. */
    public void press(Screen currentScreen) {
        screenConsumer.accept(currentScreen);
    }
}
