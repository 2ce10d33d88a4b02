// Stand-in for Minecraft 26.2's CompareOp (host); not the real class.
package com.mojang.blaze3d.platform;

/** Depth test comparisons. */
public enum CompareOp {
    EQUAL,
    LESS_THAN_OR_EQUAL
}
