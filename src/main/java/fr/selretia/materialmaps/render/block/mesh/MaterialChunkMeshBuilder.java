/*
 * Groups captured vertices into quads of four and keeps only quads whose UV centre passes the
 * normal-atlas check and that yield a tangent frame. Survivors are packed into a direct
 * native-order buffer of 48-byte vertices. capture must receive each quad's vertices in order;
 * every fourth call runs finishQuad. Cutout and translucent counts come from the first vertex's
 * flags. build returns empty when no quad survived; otherwise it returns the packed bytes with the
 * generation given at construction.
 */
package fr.selretia.materialmaps.render.block.mesh;

import fr.selretia.materialmaps.render.MaterialTangentFrame;
import fr.selretia.materialmaps.render.MaterialTerrainVertexLayout;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class MaterialChunkMeshBuilder {
    /**
     * Bit flags carried in CapturedVertex.materialFlags and written unchanged as each vertex's
     * last field.
     */
    public static final int FLAG_CUTOUT = 1;
    public static final int FLAG_TRANSLUCENT = 2;

    private static final int VERTICES_PER_QUAD = 4;
    /**
     * Cap on kept quads per section: 262144 quads are 1048576 vertices, or 50331648 bytes at 48
     * each.
     */
    private static final int MAX_QUADS_PER_SECTION = 262_144;

    private final long generation;
    /**
     * Holds the quad being assembled; the array is reused, so each new quad overwrites the
     * previous entries.
     */
    private final CapturedVertex[] pending = new CapturedVertex[VERTICES_PER_QUAD];
    private final List<MaterialVertex> vertices = new ArrayList<>();
    private int pendingCount;
    private int cutoutQuadCount;
    private int translucentQuadCount;

    public MaterialChunkMeshBuilder(long generation) {
        this.generation = generation;
    }

    public void capture(CapturedVertex vertex) {
        pending[pendingCount++] = vertex;
        if (pendingCount == VERTICES_PER_QUAD) {
            finishQuad();
            pendingCount = 0;
        }
    }

    public Optional<MaterialChunkMeshData> build() {
        // An empty result means every quad was rejected or none arrived.
        if (vertices.isEmpty()) {
            return Optional.empty();
        }
        // 48 bytes per packed vertex, see writeVertex
        int byteCount = Math.multiplyExact(vertices.size(), 48);
        // multiplyExact throws instead of wrapping on overflow; the writes below fill the buffer
        // exactly, so flip leaves position 0 and limit at byteCount.
        ByteBuffer buffer = ByteBuffer.allocateDirect(byteCount).order(ByteOrder.nativeOrder());
        for (MaterialVertex vertex : vertices) {
            writeVertex(buffer, vertex);
        }
        buffer.flip();
        // Dividing by four is exact because finishQuad only ever adds vertices in groups of four.
        return Optional.of(new MaterialChunkMeshData(buffer, vertices.size(), vertices.size() / VERTICES_PER_QUAD,
                cutoutQuadCount, translucentQuadCount, generation));
    }

    private void finishQuad() {
        // Checked before adding, so at most MAX_QUADS_PER_SECTION quads are kept; rejected quads
        // do not count toward the cap.
        if (vertices.size() / VERTICES_PER_QUAD >= MAX_QUADS_PER_SECTION) {
            throw new IllegalStateException("MaterialMaps section quad safety limit exceeded");
        }
        // Averages the four UVs: corners (0.1, 0.2), (0.2, 0.2), (0.2, 0.3) and (0.1, 0.3) give a
        // centre of (0.15, 0.25).
        float centerU = 0.0f;
        float centerV = 0.0f;
        for (CapturedVertex vertex : pending) {
            centerU += vertex.u();
            centerV += vertex.v();
        }
        centerU /= VERTICES_PER_QUAD;
        centerV /= VERTICES_PER_QUAD;
        // Quads whose centre fails the check are dropped without touching any counter.
        if (!MaterialBlockAtlasLookupAccess.hasNormalAt(centerU, centerV)) {
            return;
        }
        CapturedVertex first = pending[0];
        CapturedVertex second = pending[1];
        CapturedVertex third = pending[2];
        // The frame comes from the first three vertices and the first vertex's normal; the fourth
        // vertex is not used.
        Optional<MaterialTangentFrame> frame = MaterialTangentFrame.fromTriangle(
                first.x(), first.y(), first.z(), first.u(), first.v(),
                second.x(), second.y(), second.z(), second.u(), second.v(),
                third.x(), third.y(), third.z(), third.u(), third.v(),
                first.normalX(), first.normalY(), first.normalZ());
        // No frame means the quad is dropped, as with a failed centre check.
        if (frame.isEmpty()) {
            return;
        }
        MaterialTangentFrame tangentFrame = frame.get();
        SpriteBounds spriteBounds = spriteBounds();
        // Only the first vertex's flags are read; a quad with both bits set would count toward
        // both totals.
        if ((first.materialFlags() & FLAG_CUTOUT) != 0) {
            cutoutQuadCount++;
        }
        if ((first.materialFlags() & FLAG_TRANSLUCENT) != 0) {
            translucentQuadCount++;
        }
        // All four vertices share one tangent frame and one UV rectangle.
        for (CapturedVertex vertex : pending) {
            vertices.add(new MaterialVertex(vertex, tangentFrame, spriteBounds));
        }
    }

    /**
     * Gives the min and max UV over the four pending vertices, that is the quad's own UV
     * rectangle.
     */
    private SpriteBounds spriteBounds() {
        float minU = Float.POSITIVE_INFINITY;
        float minV = Float.POSITIVE_INFINITY;
        float maxU = Float.NEGATIVE_INFINITY;
        float maxV = Float.NEGATIVE_INFINITY;
        for (CapturedVertex vertex : pending) {
            minU = Math.min(minU, vertex.u());
            minV = Math.min(minV, vertex.v());
            maxU = Math.max(maxU, vertex.u());
            maxV = Math.max(maxV, vertex.v());
        }
        return new SpriteBounds(minU, minV, maxU, maxV);
    }

    private static void writeVertex(ByteBuffer target, MaterialVertex vertex) {
        CapturedVertex source = vertex.source();
        MaterialTangentFrame frame = vertex.frame();
        target.putFloat(source.x()).putFloat(source.y()).putFloat(source.z());
        int color = source.color();
        // Writes the int's bytes in the order bits 16-23, 8-15, 0-7, then 24-31; for an ARGB
        // colour that is R, G, B, A.
        target.put((byte) ((color >>> 16) & 0xff));
        target.put((byte) ((color >>> 8) & 0xff));
        target.put((byte) (color & 0xff));
        target.put((byte) ((color >>> 24) & 0xff));
        target.putFloat(source.u()).putFloat(source.v());
        // Light is split into its low 16 bits followed by its high 16 bits.
        target.putShort((short) (source.light() & 0xffff));
        target.putShort((short) ((source.light() >>> 16) & 0xffff));
        // The fourth normal byte is always 127.
        target.put(MaterialTerrainVertexLayout.packSnorm(frame.normalX()))
                .put(MaterialTerrainVertexLayout.packSnorm(frame.normalY()))
                .put(MaterialTerrainVertexLayout.packSnorm(frame.normalZ()))
                .put((byte) 127);
        // The fourth tangent byte carries the bitangent sign.
        target.put(MaterialTerrainVertexLayout.packSnorm(frame.tangentX()))
                .put(MaterialTerrainVertexLayout.packSnorm(frame.tangentY()))
                .put(MaterialTerrainVertexLayout.packSnorm(frame.tangentZ()))
                .put(MaterialTerrainVertexLayout.packSnorm(frame.bitangentSign()));
        SpriteBounds bounds = vertex.bounds();
        // The rectangle's four ends go out as unsigned 16-bit values, 8 bytes in total.
        target.putShort((short) MaterialTerrainVertexLayout.packUnorm16(bounds.minU()))
                .putShort((short) MaterialTerrainVertexLayout.packUnorm16(bounds.minV()))
                .putShort((short) MaterialTerrainVertexLayout.packUnorm16(bounds.maxU()))
                .putShort((short) MaterialTerrainVertexLayout.packUnorm16(bounds.maxV()));
        // The flags int completes the 48 bytes: 12 position, 4 colour, 8 UV, 4 light, 4 normal, 4
        // tangent, 8 bounds, 4 flags.
        target.putInt(source.materialFlags());
    }

    /**
     * One vertex as received from capture; materialFlags holds the FLAG_ bits for its layer.
     */
    public record CapturedVertex(float x, float y, float z, int color, float u, float v, int light,
                                 float normalX, float normalY, float normalZ, int materialFlags) {
    }

    private record SpriteBounds(float minU, float minV, float maxU, float maxV) {
    }

    private record MaterialVertex(CapturedVertex source, MaterialTangentFrame frame, SpriteBounds bounds) {
    }
}
