// Stand-in for Minecraft 26.2's ColorTargetState (host); not the real class.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.GpuFormat;

import java.util.Optional;

/** How a pipeline writes one colour target: optional blending, format and RGBA write mask bits. */
public record ColorTargetState(Optional<BlendFunction> blendFunction, GpuFormat format, int writeMask) {
    public static final ColorTargetState DEFAULT = new ColorTargetState(Optional.empty(), GpuFormat.RGBA8_UNORM, -1);
}
