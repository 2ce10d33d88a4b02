// Stand-in for Minecraft 26.2's VertexFormat (host); not the real class.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

/** Named elements laid out in the order added, with padding bytes wherever it was added. */
public class VertexFormat {
    private final List<String> names;
    private final int vertexSize;

    /**
     * Only the names and the total size are kept; the elements and offsets are dropped, while
     * Minecraft's format keeps them for layout queries.
     */
    private VertexFormat(List<VertexFormatElement> elements, List<String> names, List<Integer> offsets,
                         int vertexSize) {
        this.names = List.copyOf(names);
        this.vertexSize = vertexSize;
    }

    public static Builder builder() {
        return new Builder();
    }

    public int getVertexSize() {
        return this.vertexSize;
    }

    @Override
    public String toString() {
        return "VertexFormat" + this.names;
    }

    public static final class Builder {
        private final List<VertexFormatElement> elements = new ArrayList<>();
        private final List<String> names = new ArrayList<>();
        private final List<Integer> offsets = new ArrayList<>();
        private int offset;

        private Builder() {
        }

        public Builder add(String name, VertexFormatElement element) {
            this.elements.add(element);
            this.names.add(name);
            this.offsets.add(this.offset);
            this.offset += element.byteSize();
            return this;
        }

        public Builder padding(int bytes) {
            this.offset += bytes;
            return this;
        }

        public VertexFormat build() {
            return new VertexFormat(this.elements, this.names, this.offsets, this.offset);
        }
    }

    /** Index buffer element types. */
    public enum IndexType {
        SHORT(2),
        INT(4);

        public final int bytes;

        IndexType(int bytes) {
            this.bytes = bytes;
        }
    }
}
