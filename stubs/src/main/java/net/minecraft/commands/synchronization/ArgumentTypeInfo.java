// Stand-in for Minecraft 26.2's ArgumentTypeInfo (host); not the real interface.
package net.minecraft.commands.synchronization;

/**
 * Describes how an argument type of class A is created; T is the describing type itself.
 */
public interface ArgumentTypeInfo<A, T> {
}
