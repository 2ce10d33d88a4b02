/*
 * Compiles one chunk section by hand and checks which quads the material mesh capture keeps and
 * the layer flag stored in each captured vertex. Stone, which has a normal map, is placed once per
 * terrain layer, and glass, which gets none, once in the translucent layer. restore deletes the
 * glass texture and reloads so the next test sees the default glass.
 */
package fr.selretia.materialmaps.render.block.mesh;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.blaze3d.vertex.VertexSorting;

import fr.selretia.materialmaps.TestClient;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SectionBufferBuilderPack;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.chunk.RenderSectionRegion;
import net.minecraft.client.renderer.chunk.SectionCompiler;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MaterialChunkMeshCaptureTest {
    @AfterEach
    void restore() {
        TestClient.delete("textures/block/glass.png");
        TestClient.reload();
    }

    @Test
    void capturesCoveredQuadsOfTheTerrainLayersWithTheirLayerFlags() {
        Minecraft minecraft = TestClient.get();
        // Glass gets a half-transparent white texture but no normal map; the reload makes the
        // atlas include it.
        TestClient.png("textures/block/glass.png", 16, 16, 0x80ffffff);
        TestClient.reload();
        RenderSectionRegion region = new RenderSectionRegion();
        // The same stone block is added in four layers, so the capture result depends only on the
        // layer.
        region.addBlock(new BlockPos(0, 0, 0), state("stone"), ChunkSectionLayer.SOLID);
        region.addBlock(new BlockPos(1, 0, 0), state("stone"), ChunkSectionLayer.CUTOUT);
        region.addBlock(new BlockPos(2, 0, 0), state("stone"), ChunkSectionLayer.TRANSLUCENT);
        region.addBlock(new BlockPos(3, 0, 0), state("stone"), ChunkSectionLayer.TRIPWIRE);
        region.addBlock(new BlockPos(4, 0, 0), state("glass"), ChunkSectionLayer.TRANSLUCENT);
        SectionCompiler.Results results = new SectionCompiler(minecraft.getModelManager().getBlockStateModelSet())
                .compile(SectionPos.of(0, 0, 0), region, new VertexSorting() { }, new SectionBufferBuilderPack());

        // Tripwire stone and glass (no map) are left out; each kept quad carries its layer's flags.
        MaterialChunkMeshData data = MaterialChunkMeshCapture.take(results);
        // 18 = 6 faces each for the solid, cutout and translucent stone; the tripwire stone and
        // the glass add none.
        assertEquals(18, data.quadCount());
        assertEquals(6, data.cutoutQuadCount());
        assertEquals(6, data.translucentQuadCount());
        // duplicate() leaves the mesh buffer's own position and order alone while reading it in
        // native order.
        ByteBuffer vertices = data.vertices().duplicate().order(ByteOrder.nativeOrder());
        // 72 vertices = 18 quads x 4. Each vertex is 48 bytes with its flags int at byte 44;
        // vertices 0-23 are the solid quads (flag 0), 24-47 cutout and 48-71 translucent, so the
        // test also relies on the capture keeping that layer order.
        for (int vertex = 0; vertex < 72; vertex++) {
            int expected = vertex < 24 ? 0 : vertex < 48 ? MaterialChunkMeshBuilder.FLAG_CUTOUT : MaterialChunkMeshBuilder.FLAG_TRANSLUCENT;
            assertEquals(expected, vertices.getInt(vertex * 48 + 44));
        }
    }

    private static BlockState state(String name) {
        // orElseThrow fails the test at once if the block name is not registered.
        return BuiltInRegistries.BLOCK.getOptional(Identifier.withDefaultNamespace(name)).orElseThrow().defaultBlockState();
    }
}
