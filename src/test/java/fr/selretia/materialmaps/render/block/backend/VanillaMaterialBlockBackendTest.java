/*
 * Drives the vanilla block backend through one compiled chunk section. Pack textures and config
 * are set first. A section holding stone, dirt and oak_log is compiled, marked visible and
 * rendered, and the render passes the device recorded during each frame are inspected. The single
 * test then checks the atlas statistics, the pass pipelines and bindings, the tangent data in the
 * uploaded vertices, how config changes treat the uploaded mesh, and what happens after a failing
 * pass. restore() resets the section, removes the textures, reapplies defaults and reloads.
 */
package fr.selretia.materialmaps.render.block.backend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexSorting;

import fr.selretia.materialmaps.MaterialMaps;
import fr.selretia.materialmaps.TestClient;
import fr.selretia.materialmaps.config.MaterialMapsConfig;
import fr.selretia.materialmaps.config.MaterialMapsConfigController;
import fr.selretia.materialmaps.render.block.chunk.MaterialBlockNormalAtlas;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SectionBufferBuilderPack;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.chunk.ChunkSectionLayerGroup;
import net.minecraft.client.renderer.chunk.CompiledSectionMesh;
import net.minecraft.client.renderer.chunk.RenderSectionRegion;
import net.minecraft.client.renderer.chunk.SectionCompiler;
import net.minecraft.client.renderer.chunk.SectionMesh;
import net.minecraft.client.renderer.chunk.SectionRenderDispatcher;
import net.minecraft.client.renderer.chunk.TranslucencyPointOfView;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

import org.joml.Matrix4f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class VanillaMaterialBlockBackendTest {
    private final SectionRenderDispatcher.RenderSection section = new SectionRenderDispatcher.RenderSection(new BlockPos(0, 0, 0));

    @AfterEach
    void restore() {
        // Putting the section back to UNCOMPILED drops the mesh built during the test.
        section.setSectionMesh(SectionMesh.UNCOMPILED);
        for (String name : List.of("dirt", "dirt_h", "oak_log", "oak_log_n")) {
            TestClient.delete("textures/block/" + name + ".png");
        }
        MaterialMapsConfigController.apply(MaterialMapsConfig.defaults());
        TestClient.reload();
    }

    @Test
    void compiledSectionIsCapturedUploadedAndDrawnOverVanillaTerrain() {
        Minecraft minecraft = TestClient.get();
        TestClient.png("textures/block/dirt.png", 16, 16, 0xff704020);
        TestClient.png("textures/block/dirt_h.png", 16, 16, 0xff606060);
        TestClient.png("textures/block/oak_log.png", 16, 16, 0xff705030);
        TestClient.png("textures/block/oak_log_n.png", 8, 8, 0xff8080ff);
        // Height maps are turned on so dirt_h can be derived into normal data; without it dirt
        // would have no material.
        MaterialMapsConfigController.apply(MaterialMapsConfig.defaults().withEnableHeightMaps(true));
        TestClient.reload();
        // There are 3 candidates: stone, dirt and oak_log. Stone's map is copied, and dirt's is
        // copied after being derived from its height map. oak_log's 8x8 normal map does not match
        // its 16x16 sprite, which gives the one size mismatch.
        assertTrue(TestClient.run("materialmaps renderstats").getLast()
                .contains("2 copied of 3 candidates, 1 derived from height maps, 0 converted from LabPBR; "
                        + "0 missing sprites, 0 missing resources, 1 size mismatches"));

        // stone (normal map) and dirt (height map) are covered; oak_log's map does not fit its sprite.
        section.setSectionMesh(compile());
        minecraft.levelExtractor.addVisibleSection(section);
        // One frame opens exactly two passes, opaque then translucent.
        List<RenderPass> passes = frame(minecraft);
        assertEquals(2, passes.size());
        assertTrue(passes.get(0).pipeline().getLocation().getPath().startsWith("pipeline/block_backend_opaque"));
        assertTrue(passes.get(1).pipeline().getLocation().getPath().startsWith("pipeline/block_backend_translucent"));
        RenderPass.Draw draw = passes.get(0).draws().getFirst();
        // Only stone and dirt reach the material pass: 2 blocks × 6 faces = 12 quads, with 6
        // indices each.
        assertEquals(12 * 6, draw.indexCount());
        assertSame(minecraft.getTextureManager().getTexture(MaterialBlockNormalAtlas.LOCATION).getTextureView(),
                draw.textures().get("Sampler1").texture());
        assertTrue(draw.uniforms().containsKey("MaterialMapsLight") && draw.uniforms().containsKey("ChunkSection"));
        GpuBuffer vertices = draw.vertexBuffers().get(0).buffer();
        ByteBuffer data = vertices.data().duplicate().order(ByteOrder.nativeOrder());
        // 12 quads × 4 vertices = 48 vertices at a 48-byte stride.
        assertEquals(48 * 48, data.remaining());
        for (int vertex = 0; vertex < 48; vertex++) {
            // The normal starts at byte 28 and the tangent at byte 32 of each vertex, both as
            // signed bytes.
            int n = vertex * 48 + 28;
            int t = vertex * 48 + 32;
            // Each tangent must have length exactly 127 and be perpendicular to the normal (dot
            // product 0).
            assertEquals(127 * 127, data.get(t) * data.get(t) + data.get(t + 1) * data.get(t + 1) + data.get(t + 2) * data.get(t + 2));
            assertEquals(0, data.get(n) * data.get(t) + data.get(n + 1) * data.get(t + 1) + data.get(n + 2) * data.get(t + 2));
        }

        // A strength change keeps the uploaded mesh; turning parallax on drops it until the section is rebuilt.
        MaterialMapsConfigController.apply(MaterialMaps.getConfig().withNormalStrength(0.5));
        // A strength change reuses the same vertex buffer, so no remesh is needed.
        assertSame(vertices, frame(minecraft).getFirst().draws().getFirst().vertexBuffers().get(0).buffer());
        MaterialMapsConfigController.apply(MaterialMaps.getConfig().withEnableParallax(true));
        // Turning parallax on closes the uploaded buffer at once, and the section draws nothing
        // until it is compiled again, now with a _pom pipeline.
        assertTrue(vertices.isClosed());
        assertEquals(List.of(), frame(minecraft));
        section.setSectionMesh(compile());
        assertTrue(frame(minecraft).getFirst().pipeline().getLocation().getPath().contains("_pom"));

        // A failing pass disables the backend; vanilla still renders both groups.
        minecraft.getTextureManager().release(MaterialBlockNormalAtlas.LOCATION);
        int before = RenderSystem.getDevice().renderPasses().size();
        assertEquals(List.of(ChunkSectionLayerGroup.OPAQUE, ChunkSectionLayerGroup.TRANSLUCENT),
                minecraft.levelExtractor.renderFrame(new Matrix4f()).renderedGroups());
        assertTrue(VanillaMaterialBlockBackend.instance().disabledForSession());
        assertEquals(before, RenderSystem.getDevice().renderPasses().size());
    }

    private static CompiledSectionMesh compile() {
        Minecraft minecraft = TestClient.get();
        // Three blocks side by side in the solid layer of section (0, 0, 0), compiled with an
        // empty vertex sorting.
        RenderSectionRegion region = new RenderSectionRegion();
        region.addBlock(new BlockPos(0, 0, 0), state("stone"), ChunkSectionLayer.SOLID);
        region.addBlock(new BlockPos(1, 0, 0), state("dirt"), ChunkSectionLayer.SOLID);
        region.addBlock(new BlockPos(2, 0, 0), state("oak_log"), ChunkSectionLayer.SOLID);
        SectionCompiler.Results results = new SectionCompiler(minecraft.getModelManager().getBlockStateModelSet())
                .compile(SectionPos.of(0, 0, 0), region, new VertexSorting() { }, new SectionBufferBuilderPack());
        return new CompiledSectionMesh(new TranslucencyPointOfView(), results);
    }

    private static net.minecraft.world.level.block.state.BlockState state(String name) {
        // orElseThrow makes a misspelled block name fail the test at once.
        return BuiltInRegistries.BLOCK.getOptional(Identifier.withDefaultNamespace(name)).orElseThrow().defaultBlockState();
    }

    /** Renders one frame and returns the render passes it opened. */
    private static List<RenderPass> frame(Minecraft minecraft) {
        // Runs queued client tasks first, so work scheduled by an earlier config change or compile
        // is done before the frame.
        minecraft.runTasks();
        // The device keeps every pass ever opened, so the size before the frame marks where this
        // frame's passes begin.
        int before = RenderSystem.getDevice().renderPasses().size();
        minecraft.levelExtractor.renderFrame(new Matrix4f());
        List<RenderPass> all = RenderSystem.getDevice().renderPasses();
        return all.subList(before, all.size());
    }
}
