// Stand-in for Minecraft 26.2's ItemDisplayContext (host); not the real enum.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    NONE,
    GUI
}
