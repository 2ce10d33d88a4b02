// Stand-in for Minecraft 26.2's CommandBuildContext (host); not the real class.
package net.minecraft.commands;

/** Handed to command registration; the stand-in carries nothing. */
public class CommandBuildContext {
}
