package fr.selretia.materialmaps.render.block.backend.sodium;

import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexFormatElement;

import fr.selretia.materialmaps.render.MaterialTangentFrame;
import fr.selretia.materialmaps.render.MaterialTerrainVertexLayout;
import fr.selretia.materialmaps.render.block.mesh.MaterialTerrainVertexFormat;

import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkVertexEncoder;
import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkVertexType;

import org.lwjgl.system.MemoryUtil;

/**
 * Sodium's compact chunk vertex with the material data appended. Every Sodium chunk mesh uses it,
 * so the first 20 bytes keep Sodium's compact attributes, names and offsets, and Sodium's own
 * program still reads them when the material pipeline is off. Built from constants only, because
 * it is created while Sodium's ChunkMeshFormats initialises.
 */
public final class MaterialSodiumChunkVertexType implements ChunkVertexType {
    /**
     * 20 compact bytes (6 position, 2 padding, 4 color, 4 UV, 4 light and data), then 4 normal, 4
     * tangent and 8 sprite bounds, for 36 bytes.
     */
    private static final VertexFormat FORMAT = VertexFormat.builder()
            .add("a_Position", VertexFormatElement.register(23, 0, VertexFormatElement.Type.USHORT, true, 3))
            .padding(2)
            .add("a_Color", VertexFormatElement.COLOR)
            .add("a_TexCoord", VertexFormatElement.register(24, 0, VertexFormatElement.Type.USHORT, true, 2))
            .add("a_LightAndData", VertexFormatElement.register(25, 0, VertexFormatElement.Type.UBYTE, false, 4))
            // The encoder writes a constant fourth normal byte, as MaterialChunkMeshBuilder does.
            .add("a_Normal", VertexFormatElement.NORMAL)
            .padding(1)
            .add("a_Tangent", MaterialTerrainVertexFormat.TANGENT)
            .add("a_SpriteBounds", MaterialTerrainVertexFormat.SPRITE_BOUNDS)
            .build();
    private static final int STRIDE = 36;

    public static final MaterialSodiumChunkVertexType INSTANCE = new MaterialSodiumChunkVertexType();

    private MaterialSodiumChunkVertexType() {
    }

    @Override
    public VertexFormat getVertexFormat() {
        return FORMAT;
    }

    @Override
    public ChunkVertexEncoder getEncoder() {
        return MaterialSodiumChunkVertexType::writeQuad;
    }

    /**
     * Sodium hands over one quad at a time. The quad shares one tangent frame and one set of sprite
     * bounds; unlike MaterialChunkMeshBuilder, no quad may be dropped, so a frame that cannot be
     * solved from the UVs falls back to an orthogonal one.
     */
    private static long writeQuad(long ptr, int materialBits, ChunkVertexEncoder.Vertex[] vertices, int sectionIndex) {
        ChunkVertexEncoder.Vertex first = vertices[0];
        ChunkVertexEncoder.Vertex second = vertices[1];
        ChunkVertexEncoder.Vertex third = vertices[2];
        // Sodium's vertex has no normal, so the face normal is cross(p1 - p0, p2 - p0).
        float edge1X = second.x - first.x;
        float edge1Y = second.y - first.y;
        float edge1Z = second.z - first.z;
        float edge2X = third.x - first.x;
        float edge2Y = third.y - first.y;
        float edge2Z = third.z - first.z;
        float normalX = edge1Y * edge2Z - edge1Z * edge2Y;
        float normalY = edge1Z * edge2X - edge1X * edge2Z;
        float normalZ = edge1X * edge2Y - edge1Y * edge2X;
        MaterialTangentFrame frame = MaterialTangentFrame.fromTriangle(
                first.x, first.y, first.z, first.u, first.v,
                second.x, second.y, second.z, second.u, second.v,
                third.x, third.y, third.z, third.u, third.v,
                normalX, normalY, normalZ)
                .orElseGet(() -> MaterialTangentFrame.orthogonalFallback(normalX, normalY, normalZ));
        float minU = Float.POSITIVE_INFINITY;
        float minV = Float.POSITIVE_INFINITY;
        float maxU = Float.NEGATIVE_INFINITY;
        float maxV = Float.NEGATIVE_INFINITY;
        for (ChunkVertexEncoder.Vertex vertex : vertices) {
            minU = Math.min(minU, vertex.u);
            minV = Math.min(minV, vertex.v);
            maxU = Math.max(maxU, vertex.u);
            maxV = Math.max(maxV, vertex.v);
        }
        for (ChunkVertexEncoder.Vertex vertex : vertices) {
            writeCompact(ptr, vertex, materialBits, sectionIndex);
            MemoryUtil.memPutByte(ptr + 20, MaterialTerrainVertexLayout.packSnorm(frame.normalX()));
            MemoryUtil.memPutByte(ptr + 21, MaterialTerrainVertexLayout.packSnorm(frame.normalY()));
            MemoryUtil.memPutByte(ptr + 22, MaterialTerrainVertexLayout.packSnorm(frame.normalZ()));
            MemoryUtil.memPutByte(ptr + 23, (byte) 127);
            MemoryUtil.memPutByte(ptr + 24, MaterialTerrainVertexLayout.packSnorm(frame.tangentX()));
            MemoryUtil.memPutByte(ptr + 25, MaterialTerrainVertexLayout.packSnorm(frame.tangentY()));
            MemoryUtil.memPutByte(ptr + 26, MaterialTerrainVertexLayout.packSnorm(frame.tangentZ()));
            MemoryUtil.memPutByte(ptr + 27, MaterialTerrainVertexLayout.packSnorm(frame.bitangentSign()));
            MemoryUtil.memPutShort(ptr + 28, (short) MaterialTerrainVertexLayout.packUnorm16(minU));
            MemoryUtil.memPutShort(ptr + 30, (short) MaterialTerrainVertexLayout.packUnorm16(minV));
            MemoryUtil.memPutShort(ptr + 32, (short) MaterialTerrainVertexLayout.packUnorm16(maxU));
            MemoryUtil.memPutShort(ptr + 34, (short) MaterialTerrainVertexLayout.packUnorm16(maxV));
            ptr += STRIDE;
        }
        return ptr;
    }

    /**
     * Sodium's compact encoding: the section-relative position as (p + 8) / 32 in unorm16, the
     * color channels times ambient occlusion with alpha kept, the UV in unorm16, then block light,
     * sky light, material bits and section index as bytes.
     */
    private static void writeCompact(long ptr, ChunkVertexEncoder.Vertex vertex, int materialBits, int sectionIndex) {
        MemoryUtil.memPutShort(ptr, (short) MaterialTerrainVertexLayout.packUnorm16((vertex.x + 8.0F) / 32.0F));
        MemoryUtil.memPutShort(ptr + 2, (short) MaterialTerrainVertexLayout.packUnorm16((vertex.y + 8.0F) / 32.0F));
        MemoryUtil.memPutShort(ptr + 4, (short) MaterialTerrainVertexLayout.packUnorm16((vertex.z + 8.0F) / 32.0F));
        MemoryUtil.memPutShort(ptr + 6, (short) 0);
        MemoryUtil.memPutByte(ptr + 8, (byte) Math.round(((vertex.color >>> 16) & 0xff) * vertex.ao));
        MemoryUtil.memPutByte(ptr + 9, (byte) Math.round(((vertex.color >>> 8) & 0xff) * vertex.ao));
        MemoryUtil.memPutByte(ptr + 10, (byte) Math.round((vertex.color & 0xff) * vertex.ao));
        MemoryUtil.memPutByte(ptr + 11, (byte) (vertex.color >>> 24));
        MemoryUtil.memPutShort(ptr + 12, (short) MaterialTerrainVertexLayout.packUnorm16(vertex.u));
        MemoryUtil.memPutShort(ptr + 14, (short) MaterialTerrainVertexLayout.packUnorm16(vertex.v));
        MemoryUtil.memPutByte(ptr + 16, (byte) vertex.light);
        MemoryUtil.memPutByte(ptr + 17, (byte) (vertex.light >>> 16));
        MemoryUtil.memPutByte(ptr + 18, (byte) materialBits);
        MemoryUtil.memPutByte(ptr + 19, (byte) sectionIndex);
    }
}
