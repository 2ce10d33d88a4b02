// Stand-in for Minecraft 26.2's AtlasIds (host); not the real class.
package net.minecraft.data;

import net.minecraft.resources.Identifier;

/** Ids of the texture atlases the stand-in AtlasManager lays out. */
public final class AtlasIds {
    public static final Identifier BLOCKS = Identifier.withDefaultNamespace("blocks");
    public static final Identifier ITEMS = Identifier.withDefaultNamespace("items");
}
