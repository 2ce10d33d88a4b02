// Stand-in for Minecraft 26.2's GpuBuffer (host); not the real class.
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;

/** A buffer that keeps its bytes in memory; nothing reaches a GPU. */
public class GpuBuffer implements AutoCloseable {
    private final ByteBuffer data;
    private boolean closed;

    /** Host-internal: copies the remaining bytes of {@code data}. */
    public GpuBuffer(String label, int usage, ByteBuffer data) {
        this.data = ByteBuffer.allocate(data.remaining()).put(data.duplicate()).flip();
    }

    public GpuBufferSlice slice() {
        return new GpuBufferSlice(this, 0, size());
    }

    public GpuBufferSlice slice(long offset, long length) {
        return new GpuBufferSlice(this, offset, length);
    }

    public long size() {
        return this.data.capacity();
    }

    public boolean isClosed() {
        return this.closed;
    }

    @Override
    public void close() {
        this.closed = true;
    }

    /** Host-internal: the stored bytes themselves (writes go into them). */
    public ByteBuffer data() {
        return this.data;
    }
}
