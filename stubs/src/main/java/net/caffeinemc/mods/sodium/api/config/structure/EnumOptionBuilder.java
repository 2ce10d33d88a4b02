// Stand-in for Sodium 0.9's EnumOptionBuilder (host); not the real class.
package net.caffeinemc.mods.sodium.api.config.structure;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import java.util.function.Function;

/**
 * A choice among the constants of E.
 */
public final class EnumOptionBuilder<E extends Enum<E>> extends ValueOptionBuilder<EnumOptionBuilder<E>, E> {
    EnumOptionBuilder(Identifier id, Class<E> type) {
        super(id);
    }

    public EnumOptionBuilder<E> setElementNameProvider(Function<E, Component> elementNameProvider) {
        return this;
    }
}
