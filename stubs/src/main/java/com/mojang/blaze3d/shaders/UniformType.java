// Stand-in for Minecraft 26.2's UniformType (host); not the real class.
package com.mojang.blaze3d.shaders;

/** Kinds of uniform a bind group can declare. */
public enum UniformType {
    UNIFORM_BUFFER,
    TEXEL_BUFFER
}
