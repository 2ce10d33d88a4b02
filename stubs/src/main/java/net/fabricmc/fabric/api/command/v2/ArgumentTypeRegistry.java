// Stand-in for Fabric API's ArgumentTypeRegistry (host); not the real class.
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.arguments.ArgumentType;

import net.minecraft.commands.synchronization.ArgumentTypeInfo;
import net.minecraft.resources.Identifier;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The custom argument types by id, with their classes and infos.
 */
public final class ArgumentTypeRegistry {
    private static final Map<Identifier, Entry> TYPES = new LinkedHashMap<>();

    private ArgumentTypeRegistry() {
    }

    public static synchronized <A extends ArgumentType<?>> void registerArgumentType(
            Identifier id, Class<? extends A> type, ArgumentTypeInfo<A, ?> info) {
        TYPES.put(id, new Entry(type, info));
    }

    private record Entry(Class<?> type, ArgumentTypeInfo<?, ?> info) {
    }
}
