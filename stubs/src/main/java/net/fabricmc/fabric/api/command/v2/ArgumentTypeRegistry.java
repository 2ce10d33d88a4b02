// Stand-in for Fabric API's ArgumentTypeRegistry (host); not the real class.
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.arguments.ArgumentType;

import net.minecraft.commands.synchronization.ArgumentTypeInfo;
import net.minecraft.resources.Identifier;

/**
 * Takes the custom argument types; nothing reads them back.
 */
public final class ArgumentTypeRegistry {
    public static synchronized <A extends ArgumentType<?>> void registerArgumentType(
            Identifier id, Class<? extends A> type, ArgumentTypeInfo<A, ?> info) {
    }
}
