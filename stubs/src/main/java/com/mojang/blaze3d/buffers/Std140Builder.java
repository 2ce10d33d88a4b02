// Stand-in for Minecraft 26.2's Std140Builder (host); not the real class.
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.lwjgl.system.MemoryStack;

/** Writes values with std140 alignment into a buffer taken from a memory stack. */
public final class Std140Builder {
    private final ByteBuffer buffer;

    private Std140Builder(ByteBuffer buffer) {
        this.buffer = buffer.order(ByteOrder.nativeOrder());
    }

    public static Std140Builder onStack(MemoryStack stack, int size) {
        return new Std140Builder(stack.calloc(size));
    }

    public Std140Builder putVec4(float x, float y, float z, float w) {
        align(16);
        this.buffer.putFloat(x).putFloat(y).putFloat(z).putFloat(w);
        return this;
    }

    /** The bytes written so far, from position 0. */
    public ByteBuffer get() {
        return this.buffer.duplicate().order(this.buffer.order()).flip();
    }

    private void align(int alignment) {
        int position = this.buffer.position();
        this.buffer.position((position + alignment - 1) / alignment * alignment);
    }
}
