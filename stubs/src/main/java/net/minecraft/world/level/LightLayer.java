// Stand-in for Minecraft 26.2's LightLayer (host); not the real enum.
package net.minecraft.world.level;

public enum LightLayer {
    SKY,
    BLOCK
}
