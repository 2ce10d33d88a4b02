/*
 * With Sodium present, checks the material terrain path: the compact vertex encoder writing extra
 * material data, the chunk renderer choosing the material pipeline and binding the normal atlas
 * and light uniform, and config changes and reloads that rebuild chunks and drop cached pipelines.
 * It also checks the fallback to Sodium's own pipeline when the config is off or the atlas is not
 * ready. restore() clears the Sodium instance and the level, writes back stone_n.png (which the
 * second test deletes), reapplies defaults and reloads.
 */
package fr.selretia.materialmaps.render.block.backend.sodium;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTextureView;

import fr.selretia.materialmaps.TestClient;
import fr.selretia.materialmaps.config.MaterialMapsConfig;
import fr.selretia.materialmaps.config.MaterialMapsConfigController;
import fr.selretia.materialmaps.render.block.chunk.MaterialBlockNormalAtlas;

import java.util.Optional;
import java.util.OptionalDouble;

import net.caffeinemc.mods.sodium.client.render.SodiumWorldRenderer;
import net.caffeinemc.mods.sodium.client.render.chunk.terrain.TerrainRenderPass;
import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkMeshFormats;
import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkVertexEncoder;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.system.MemoryUtil;

/** Sodium 0.9.1 installed: the material terrain path from meshing to draw, and its switch back to Sodium's. */
class MaterialSodiumTerrainSodiumTest {
    /**
     * The same cutout pass is used for every compile and draw, so pipeline identities can be
     * compared.
     */
    private static final TerrainRenderPass CUTOUT = new TerrainRenderPass(false, true);

    @AfterEach
    void restore() {
        SodiumWorldRenderer.setInstance(null);
        Minecraft.getInstance().setLevel(null);
        TestClient.png("textures/block/stone_n.png", 16, 16, 0xff8080ff);
        MaterialMapsConfigController.apply(MaterialMapsConfig.defaults());
        TestClient.reload();
    }

    @Test
    void quadMeshedThroughCompactIsDrawnWithTheMaterialPipelineAndItsBindings() {
        Minecraft minecraft = TestClient.get();
        // Every vertex gets the same colour, ao and light; only position and UV vary across the
        // four corners.
        ChunkVertexEncoder.Vertex[] quad = ChunkVertexEncoder.Vertex.uninitializedQuad();
        // An up face at y = 1, u growing with x and v with z, in the sprite [0.25, 0.5] x [0.5, 0.75].
        float[][] corners = {{0, 0, 0.25F, 0.5F}, {0, 1, 0.25F, 0.75F}, {1, 1, 0.5F, 0.75F}, {1, 0, 0.5F, 0.5F}};
        for (int i = 0; i < 4; i++) {
            quad[i].x = corners[i][0];
            quad[i].y = 1;
            quad[i].z = corners[i][1];
            quad[i].u = corners[i][2];
            quad[i].v = corners[i][3];
            quad[i].color = 0xffc08040;
            quad[i].ao = 0.5F;
            quad[i].light = 240 | 120 << 16;
        }
        // Room for four vertices at a 36-byte stride; the encoder must return the address just
        // past the fourth one.
        long ptr = MemoryUtil.nmemAlloc(4 * 36);
        byte[] third = new byte[36];
        try {
            assertEquals(ptr + 4 * 36, ChunkMeshFormats.COMPACT.getEncoder().write(ptr, 3, quad, 7));
            // The third vertex is copied out before the native memory is freed.
            MemoryUtil.memByteBuffer(ptr + 2 * 36, 36).get(third);
        } finally {
            // Freeing in finally releases the native block even when the assertion fails.
            MemoryUtil.nmemFree(ptr);
        }
        // Compact (position (p + 8) / 32, colour times ao, UV, light, material bits, section), then
        // normal up, tangent +x with a negative sign (v runs along +z), sprite bounds, little-endian.
        byte[] expected = {
                0x00, 0x48, 0x00, 0x48, 0x00, 0x48, 0, 0, 0x60, 0x40, 0x20, (byte) 0xff,
                0x00, (byte) 0x80, (byte) 0xff, (byte) 0xbf, (byte) 0xf0, 0x78, 3, 7,
                0, 127, 0, 127, 127, 0, 0, -127,
                0x00, 0x40, 0x00, (byte) 0x80, 0x00, (byte) 0x80, (byte) 0xff, (byte) 0xbf};
        assertArrayEquals(expected, third);

        SodiumWorldRenderer world = new SodiumWorldRenderer();
        SodiumWorldRenderer.setInstance(world);
        // With the world renderer installed, drawing the cutout pass uses the material pipeline
        // with the compact vertex format, shaders present in the resources, the normal atlas as
        // u_NormalTex, and the light uniform.
        RenderPass pass = draw(world, CUTOUT);
        RenderPipeline pipeline = pass.pipeline();
        assertEquals("materialmaps", pipeline.getLocation().getNamespace());
        assertSame(ChunkMeshFormats.COMPACT.getVertexFormat(), pipeline.getVertexFormatBinding(0));
        for (String stage : new String[]{"vsh", "fsh"}) {
            assertTrue(minecraft.getResourceManager().getResource(Identifier.fromNamespaceAndPath(
                    "materialmaps", "shaders/sodium/block_layer_material." + stage)).isPresent());
        }
        assertSame(minecraft.getTextureManager().getTexture(MaterialBlockNormalAtlas.LOCATION).getTextureView(),
                pass.textures().get("u_NormalTex").texture());
        assertTrue(pass.textures().containsKey("u_BlockTex"));
        assertTrue(pass.uniforms().containsKey("MaterialMapsLight"));
    }

    @Test
    void changesRebuildChunksAndClearPipelinesAndAnUnusablePathDrawsWithSodiumsProgram() {
        Minecraft minecraft = TestClient.get();
        minecraft.setLevel(new ClientLevel(new DimensionType(true, DimensionType.Skybox.OVERWORLD), Level.OVERWORLD));
        SodiumWorldRenderer world = new SodiumWorldRenderer();
        SodiumWorldRenderer.setInstance(world);
        // The first compiled pipeline, kept so the later ones can be compared by identity.
        RenderPipeline material = world.chunkRenderer().compileProgram(CUTOUT);

        // A config change (to the same values) and a reload each rebuild the chunks and drop the cached pipelines.
        int reloads = world.reloadCount();
        MaterialMapsConfigController.apply(MaterialMapsConfig.defaults());
        // The config change queues the chunk rebuild; running tasks carries it out.
        minecraft.runTasks();
        assertEquals(reloads + 1, world.reloadCount());
        RenderPipeline afterConfig = world.chunkRenderer().compileProgram(CUTOUT);
        // Applying the same values still drops the cached pipeline, so a new one is compiled.
        assertNotSame(material, afterConfig);
        TestClient.reload();
        assertEquals(reloads + 2, world.reloadCount());
        RenderPipeline afterReload = world.chunkRenderer().compileProgram(CUTOUT);
        assertNotSame(afterConfig, afterReload);
        assertEquals("materialmaps", afterReload.getLocation().getNamespace());

        // Config off: Sodium's program, drawn without the material bindings.
        MaterialMapsConfigController.apply(MaterialMapsConfig.defaults().withBlockNormalMapPrototype(false));
        minecraft.runTasks();
        RenderPass off = draw(world, CUTOUT);
        assertEquals("sodium", off.pipeline().getLocation().getNamespace());
        assertFalse(off.textures().containsKey("u_NormalTex"));
        assertFalse(off.uniforms().containsKey("MaterialMapsLight"));

        // Config on but no normal map in the pack: the atlas is not ready.
        MaterialMapsConfigController.apply(MaterialMapsConfig.defaults());
        // Deleting the only normal map leaves the atlas not ready, so Sodium's pipeline is chosen
        // even with the config on.
        TestClient.delete("textures/block/stone_n.png");
        TestClient.reload();
        assertFalse(MaterialBlockNormalAtlas.summary().ready());
        assertEquals("sodium", world.chunkRenderer().compileProgram(CUTOUT).getLocation().getNamespace());
    }

    /**
     * Opens a pass with empty targets, lets the chunk renderer record into it, and returns it so
     * its pipeline and bindings can be read.
     */
    private static RenderPass draw(SodiumWorldRenderer world, TerrainRenderPass pass) {
        RenderPass renderPass = RenderSystem.getDevice().createCommandEncoder()
                .createRenderPass(() -> "terrain", null, Optional.empty(), null, OptionalDouble.empty());
        world.chunkRenderer().render(pass, renderPass, new GpuTextureView(null), new GpuTextureView(null));
        return renderPass;
    }
}
