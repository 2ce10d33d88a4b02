// Stand-in for Sodium 0.9's ControlValueFormatter (host); not the real class.
package net.caffeinemc.mods.sodium.api.config.option;

import net.minecraft.network.chat.Component;

/**
 * Turns a slider value into the text shown beside it.
 */
@FunctionalInterface
public interface ControlValueFormatter {
    Component format(int value);
}
