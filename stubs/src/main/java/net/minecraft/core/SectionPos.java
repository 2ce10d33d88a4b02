// Stand-in for Minecraft 26.2's SectionPos (host); not the real class.
package net.minecraft.core;

/** The position of a 16x16x16 chunk section, in section coordinates. */
public record SectionPos(int x, int y, int z) {
    public static SectionPos of(int x, int y, int z) {
        return new SectionPos(x, y, z);
    }
}
