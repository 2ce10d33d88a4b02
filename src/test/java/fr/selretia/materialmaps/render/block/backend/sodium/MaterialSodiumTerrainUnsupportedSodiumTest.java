/*
 * With a Sodium build where none of the Sodium mixins applies, confirms that Sodium's terrain
 * rendering is left alone. MaterialSodiumTerrainShader still reports the material pipeline as
 * usable, and can build one, yet the compact vertex stays Sodium's own 20 bytes. A plain
 * ShaderChunkRenderer also draws with Sodium's pipeline, without the normal atlas or the light
 * uniform. restore() clears the pipelines the shader built.
 */
package fr.selretia.materialmaps.render.block.backend.sodium;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTextureView;

import fr.selretia.materialmaps.TestClient;
import fr.selretia.materialmaps.shader.MaterialSodiumTerrainShader;

import java.util.Optional;
import java.util.OptionalDouble;

import net.caffeinemc.mods.sodium.client.render.chunk.ShaderChunkRenderer;
import net.caffeinemc.mods.sodium.client.render.chunk.terrain.TerrainRenderPass;
import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkMeshFormats;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Sodium 0.9.3 installed: none of the Sodium mixins applies (SodiumMixinConfigPlugin), though the
 * material path would be usable. Not in the mixin package, whose classes mixin will not load.
 */
class MaterialSodiumTerrainUnsupportedSodiumTest {
    @AfterEach
    void restore() {
        MaterialSodiumTerrainShader.clear();
    }

    @Test
    void noSodiumMixinApplies() {
        TestClient.get();
        assertTrue(MaterialSodiumTerrainShader.shouldUseMaterialPipeline());
        // Sodium's own 20-byte compact vertex.
        assertEquals(20, ChunkMeshFormats.COMPACT.getVertexFormat().getVertexSize());

        TerrainRenderPass solid = new TerrainRenderPass(false, false);
        // A material pipeline is built directly; nothing hooks it into the renderer, so the draw
        // below still ignores it.
        MaterialSodiumTerrainShader.pipeline(solid);
        RenderPass pass = RenderSystem.getDevice().createCommandEncoder()
                .createRenderPass(() -> "terrain", null, Optional.empty(), null, OptionalDouble.empty());
        new ShaderChunkRenderer().render(solid, pass, new GpuTextureView(null), new GpuTextureView(null));
        assertEquals("sodium", pass.pipeline().getLocation().getNamespace());
        assertFalse(pass.textures().containsKey("u_NormalTex"));
        assertFalse(pass.uniforms().containsKey("MaterialMapsLight"));
    }
}
