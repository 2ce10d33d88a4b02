// Stand-in for Minecraft 26.2's SingletonArgumentInfo (host); not the real class.
package net.minecraft.commands.synchronization;

import java.util.function.Supplier;

/** Info for an argument type with no settings. */
public final class SingletonArgumentInfo<A> implements ArgumentTypeInfo<A, SingletonArgumentInfo<A>> {
    private SingletonArgumentInfo(Supplier<A> constructor) {
    }

    public static <A> SingletonArgumentInfo<A> contextFree(Supplier<A> constructor) {
        return new SingletonArgumentInfo<>(constructor);
    }
}
