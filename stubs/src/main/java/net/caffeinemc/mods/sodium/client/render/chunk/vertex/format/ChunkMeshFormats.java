// Stand-in for Sodium 0.9's ChunkMeshFormats (host); not the real class.
package net.caffeinemc.mods.sodium.client.render.chunk.vertex.format;

import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexFormatElement;

import org.lwjgl.system.MemoryUtil;

/**
 * The chunk mesh formats. COMPACT is 20 bytes a vertex:
 * <pre>
 * 0  a_Position      3 x ushort, normalized: (p + 8) / 32 of the section-relative position, then 2 bytes padding
 * 8  a_Color         4 x ubyte, normalized: red, green, blue times ao, then alpha
 * 12 a_TexCoord      2 x ushort, normalized: atlas u, v
 * 16 a_LightAndData  4 x ubyte, integer: block light, sky light (0..240), material bits, section index
 * </pre>
 */
public final class ChunkMeshFormats {
    public static final ChunkVertexType COMPACT = new Compact();

    private static final class Compact implements ChunkVertexType {
        private static final int STRIDE = 20;
        private static final VertexFormat FORMAT = VertexFormat.builder()
                .add("a_Position", VertexFormatElement.register(20, 0, VertexFormatElement.Type.USHORT, true, 3))
                .padding(2)
                .add("a_Color", VertexFormatElement.COLOR)
                .add("a_TexCoord", VertexFormatElement.register(21, 0, VertexFormatElement.Type.USHORT, true, 2))
                .add("a_LightAndData", VertexFormatElement.register(22, 0, VertexFormatElement.Type.UBYTE, false, 4))
                .build();

        @Override
        public VertexFormat getVertexFormat() {
            return FORMAT;
        }

        @Override
        public ChunkVertexEncoder getEncoder() {
            return (ptr, materialBits, vertices, sectionIndex) -> {
                for (ChunkVertexEncoder.Vertex vertex : vertices) {
                    MemoryUtil.memPutShort(ptr, unorm16((vertex.x + 8.0F) / 32.0F));
                    MemoryUtil.memPutShort(ptr + 2, unorm16((vertex.y + 8.0F) / 32.0F));
                    MemoryUtil.memPutShort(ptr + 4, unorm16((vertex.z + 8.0F) / 32.0F));
                    MemoryUtil.memPutShort(ptr + 6, (short) 0);
                    MemoryUtil.memPutByte(ptr + 8, shade(vertex.color >>> 16, vertex.ao));
                    MemoryUtil.memPutByte(ptr + 9, shade(vertex.color >>> 8, vertex.ao));
                    MemoryUtil.memPutByte(ptr + 10, shade(vertex.color, vertex.ao));
                    MemoryUtil.memPutByte(ptr + 11, (byte) (vertex.color >>> 24));
                    MemoryUtil.memPutShort(ptr + 12, unorm16(vertex.u));
                    MemoryUtil.memPutShort(ptr + 14, unorm16(vertex.v));
                    MemoryUtil.memPutByte(ptr + 16, (byte) vertex.light);
                    MemoryUtil.memPutByte(ptr + 17, (byte) (vertex.light >>> 16));
                    MemoryUtil.memPutByte(ptr + 18, (byte) materialBits);
                    MemoryUtil.memPutByte(ptr + 19, (byte) sectionIndex);
                    ptr += STRIDE;
                }
                return ptr;
            };
        }

        private static short unorm16(float value) {
            return (short) Math.round(Math.clamp(value, 0.0F, 1.0F) * 65535.0F);
        }

        private static byte shade(int channel, float ao) {
            return (byte) Math.round((channel & 0xFF) * ao);
        }
    }
}
