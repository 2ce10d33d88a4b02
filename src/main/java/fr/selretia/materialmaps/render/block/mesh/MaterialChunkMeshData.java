/*
 * Holds one section's packed vertex bytes and counts. The compact constructor rejects any record
 * whose vertex count is not a positive multiple of four, whose quadCount is not a quarter of it,
 * whose buffer does not hold exactly 48 remaining bytes per vertex, or whose cutout and
 * translucent counts are negative or together exceed quadCount.
 */
package fr.selretia.materialmaps.render.block.mesh;

import java.nio.ByteBuffer;

public record MaterialChunkMeshData(
        ByteBuffer vertices,
        int vertexCount,
        int quadCount,
        int cutoutQuadCount,
        int translucentQuadCount,
        long generation
) {
    public MaterialChunkMeshData {
        if (vertexCount <= 0 || vertexCount % 4 != 0 || quadCount != vertexCount / 4) {
            throw new IllegalArgumentException("Invalid MaterialMaps chunk mesh counts");
        }
        // 48 bytes per packed vertex
        if (vertices.remaining() != Math.multiplyExact(vertexCount, 48)) {
            throw new IllegalArgumentException("MaterialMaps chunk mesh byte count does not match its vertex count");
        }
        if (cutoutQuadCount < 0 || cutoutQuadCount > quadCount) {
            throw new IllegalArgumentException("Invalid MaterialMaps cutout quad count");
        }
        // Translucent quads are capped by the non-cutout remainder: 10 quads with 6 cutout allow
        // at most 4 translucent.
        if (translucentQuadCount < 0 || translucentQuadCount > quadCount - cutoutQuadCount) {
            throw new IllegalArgumentException("Invalid MaterialMaps translucent quad count");
        }
    }

    public int indexCount() {
        // Six indices per quad, two triangles each: 100 quads need 600 indices.
        return quadCount * 6;
    }

    public long estimatedBytes() {
        // Uses the buffer's remaining bytes, so the value drops if its position is advanced.
        return vertices.remaining();
    }
}
