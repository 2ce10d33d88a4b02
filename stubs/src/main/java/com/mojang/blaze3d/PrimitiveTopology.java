// Stand-in for Minecraft 26.2's PrimitiveTopology (host); not the real class.
package com.mojang.blaze3d;

/** How a pipeline assembles vertices into primitives. */
public enum PrimitiveTopology {
    QUADS
}
