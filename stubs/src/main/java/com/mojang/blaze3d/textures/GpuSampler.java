// Stand-in for Minecraft 26.2's GpuSampler (host); not the real class.
package com.mojang.blaze3d.textures;

/** A clamp-to-edge sampler: its filter and whether it reads mip levels. */
public record GpuSampler(FilterMode filter, boolean useMipmaps) {
}
