// Stand-in for Minecraft 26.2's VertexFormatElement (host); not the real class.
package com.mojang.blaze3d.vertex;

/**
 * One vertex attribute: {@code count} values of {@code type}. Elements are registered under a unique
 * id (0 to 31); ids 0 to 5 are the built-ins.
 */
public record VertexFormatElement(int id, int index, Type type, boolean normalized, int count) {
    private static final VertexFormatElement[] BY_ID = new VertexFormatElement[32];

    public static final VertexFormatElement POSITION = register(0, 0, Type.FLOAT, false, 3);
    public static final VertexFormatElement COLOR = register(1, 0, Type.UBYTE, true, 4);
    public static final VertexFormatElement UV0 = register(2, 0, Type.FLOAT, false, 2);
    public static final VertexFormatElement UV1 = register(3, 1, Type.SHORT, false, 2);
    public static final VertexFormatElement UV2 = register(4, 2, Type.SHORT, false, 2);
    public static final VertexFormatElement NORMAL = register(5, 0, Type.BYTE, true, 3);

    public static VertexFormatElement register(int id, int index, Type type, boolean normalized, int count) {
        // An id outside 0 to 31 fails here with ArrayIndexOutOfBoundsException from the array
        // lookup, while Minecraft's element rejects it in its constructor with
        // IllegalArgumentException.
        VertexFormatElement element = new VertexFormatElement(id, index, type, normalized, count);
        synchronized (BY_ID) {
            if (BY_ID[id] != null) {
                throw new IllegalArgumentException("Vertex format element id " + id + " is already registered");
            }
            BY_ID[id] = element;
        }
        return element;
    }

    public int byteSize() {
        return this.type.size() * this.count;
    }

    public enum Type {
        FLOAT(4),
        UBYTE(1),
        BYTE(1),
        USHORT(2),
        SHORT(2),
        UINT(4),
        INT(4);

        private final int size;

        Type(int size) {
            this.size = size;
        }

        public int size() {
            return this.size;
        }
    }
}
