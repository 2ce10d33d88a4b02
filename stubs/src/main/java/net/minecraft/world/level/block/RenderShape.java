// Stand-in for Minecraft 26.2's RenderShape (host); not the real enum.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE,
    MODEL
}
