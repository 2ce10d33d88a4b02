// Stand-in for Minecraft 26.2's SingletonArgumentInfo (host); not the real class.
package net.minecraft.commands.synchronization;

import java.util.function.Supplier;

/** Info for an argument type with no settings: every instance comes from one supplier. */
public final class SingletonArgumentInfo<A> implements ArgumentTypeInfo<A, SingletonArgumentInfo<A>> {
    private final Supplier<A> constructor;

    private SingletonArgumentInfo(Supplier<A> constructor) {
        this.constructor = constructor;
    }

    public static <A> SingletonArgumentInfo<A> contextFree(Supplier<A> constructor) {
        return new SingletonArgumentInfo<>(constructor);
    }

    @Override
    public A create() {
        return constructor.get();
    }
}
