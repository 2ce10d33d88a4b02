// Stand-in for Minecraft 26.2's GpuFormat (host); not the real class.
package com.mojang.blaze3d;

/** Texel formats of textures and texel buffers. */
public enum GpuFormat {
    RGBA8_UNORM,
    R32_SINT
}
