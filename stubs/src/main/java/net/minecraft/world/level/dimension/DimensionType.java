// Stand-in for Minecraft 26.2's DimensionType (host); not the real class.
package net.minecraft.world.level.dimension;

/** The two properties of a dimension that lighting reads. */
public record DimensionType(boolean hasSkyLight, Skybox skybox) {
    public enum Skybox {
        OVERWORLD,
        END,
        NONE
    }
}
