// Stand-in for Sodium 0.9's ChunkVertexEncoder (host); not the real class.
package net.caffeinemc.mods.sodium.client.render.chunk.vertex.format;

/**
 * Writes the vertices of one quad at a native address.
 */
@FunctionalInterface
public interface ChunkVertexEncoder {
    /**
     * Writes the vertices (four, one quad) from ptr on, one vertex size apart, and returns the
     * address after the last one.
     */
    long write(long ptr, int materialBits, Vertex[] vertices, int sectionIndex);

    /**
     * One mesher vertex: position relative to the section origin, ARGB colour, ambient occlusion
     * (0..1), atlas UV and packed light (block light in the low 16 bits, sky light in the high 16
     * bits, each 0..240).
     */
    final class Vertex {
        public float x;
        public float y;
        public float z;
        public int color;
        public float ao;
        public float u;
        public float v;
        public int light;

        public static Vertex[] uninitializedQuad() {
            Vertex[] quad = new Vertex[4];
            for (int i = 0; i < quad.length; i++) {
                quad[i] = new Vertex();
            }
            return quad;
        }
    }
}
