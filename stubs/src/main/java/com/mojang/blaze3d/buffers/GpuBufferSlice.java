// Stand-in for Minecraft 26.2's GpuBufferSlice (host); not the real class.
package com.mojang.blaze3d.buffers;

/** A byte range of a buffer. */
public record GpuBufferSlice(GpuBuffer buffer, long offset, long length) {
}
