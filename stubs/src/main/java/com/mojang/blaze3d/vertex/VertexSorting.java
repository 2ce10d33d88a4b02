// Stand-in for Minecraft 26.2's VertexSorting (host); not the real interface.
package com.mojang.blaze3d.vertex;

/** The order a section's translucent quads are sorted in; the stand-in never sorts. */
public interface VertexSorting {
}
