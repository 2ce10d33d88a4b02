// Stand-in for Minecraft 26.2's BlendFactor (host); not the real class.
package com.mojang.blaze3d.platform;

/** Factors of a blend equation. */
public enum BlendFactor {
    DST_COLOR,
    ONE,
    ONE_MINUS_SRC_ALPHA,
    SRC_ALPHA,
    ZERO
}
