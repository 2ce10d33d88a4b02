package fr.selretia.materialmaps.render.block.mesh;

import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexFormatElement;

import fr.selretia.materialmaps.render.MaterialTerrainVertexLayout;

/**
 * The 48-byte vertex that MaterialChunkMeshBuilder.writeVertex writes for the parallel block pass.
 */
public final class MaterialTerrainVertexFormat {
    /**
     * Tangent xyz and bitangent sign as signed normalized bytes.
     */
    public static final VertexFormatElement TANGENT =
            VertexFormatElement.register(10, 0, VertexFormatElement.Type.BYTE, true, 4);
    /**
     * Sprite min u, min v, max u, max v as unsigned normalized shorts.
     */
    public static final VertexFormatElement SPRITE_BOUNDS =
            VertexFormatElement.register(11, 0, VertexFormatElement.Type.USHORT, true, 4);
    /**
     * Integer flags: bit 0 cutout, bit 1 translucent.
     */
    public static final VertexFormatElement MATERIAL_FLAGS =
            VertexFormatElement.register(12, 0, VertexFormatElement.Type.INT, false, 1);

    public static final VertexFormat FORMAT = VertexFormat.builder()
            .add("Position", VertexFormatElement.POSITION)
            .add("Color", VertexFormatElement.COLOR)
            .add("UV0", VertexFormatElement.UV0)
            .add("UV2", VertexFormatElement.UV2)
            .add("Normal", VertexFormatElement.NORMAL)
            // The writer stores a constant fourth normal byte.
            .padding(1)
            .add("Tangent", TANGENT)
            .add("SpriteBounds", SPRITE_BOUNDS)
            .add("MaterialFlags", MATERIAL_FLAGS)
            .build();

    static {
        if (!MaterialTerrainVertexLayout.isAligned() || FORMAT.getVertexSize() != MaterialTerrainVertexLayout.VERTEX_SIZE) {
            throw new IllegalStateException("MaterialMaps terrain vertex format is " + FORMAT.getVertexSize()
                    + " bytes, expected " + MaterialTerrainVertexLayout.VERTEX_SIZE);
        }
    }

    private MaterialTerrainVertexFormat() {
    }
}
