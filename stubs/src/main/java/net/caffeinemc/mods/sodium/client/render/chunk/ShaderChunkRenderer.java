// Stand-in for Sodium 0.9's ShaderChunkRenderer (host); not the real class.
package net.caffeinemc.mods.sodium.client.render.chunk;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import net.caffeinemc.mods.sodium.client.render.chunk.terrain.TerrainRenderPass;
import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkMeshFormats;
import net.minecraft.resources.Identifier;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws terrain passes, each with the program compiled on its first draw. A terrain program reads
 * {@link ChunkMeshFormats#COMPACT}'s attributes and these bindings:
 * <ul>
 * <li>u_BlockTex, u_LightTex: the block atlas and the 16x16 lightmap, bound here;</li>
 * <li>u_Globals (std140): mat4 projection, mat4 model-view, vec4 camera position inside its block
 * (xyz), vec4 fog colour, vec2 fog start and end in blocks;</li>
 * <li>u_SectionTimeInfo (R32_SINT texels): four per section index, the section origin relative to
 * the camera's block (x, y, z) and its build time.</li>
 * </ul>
 * The section draws that bind the last two and the vertex buffers are not modelled.
 */
public class ShaderChunkRenderer {
    private static final Identifier SHADER = Identifier.fromNamespaceAndPath("sodium", "blocks/block_layer");

    private final Map<TerrainRenderPass, RenderPipeline> programs = new HashMap<>();

    /** Host-internal: draws a pass with the given block atlas and lightmap. */
    public void render(TerrainRenderPass pass, RenderPass renderPass, GpuTextureView blockTexture, GpuTextureView lightTexture) {
        renderPass.setPipeline(programs.computeIfAbsent(pass, this::compileProgram));
        bindTextures(renderPass, blockTexture, lightTexture);
    }

    /** Sodium's own program for a pass (public so the host's tests can call it). */
    public RenderPipeline compileProgram(TerrainRenderPass pass) {
        String name = pass.isTranslucent() ? "translucent" : pass.supportsFragmentDiscard() ? "cutout" : "solid";
        return RenderPipeline.builder()
                .withLocation(Identifier.fromNamespaceAndPath("sodium", "terrain/" + name))
                .withVertexShader(SHADER)
                .withFragmentShader(SHADER)
                .withVertexBinding(0, ChunkMeshFormats.COMPACT.getVertexFormat())
                .withPrimitiveTopology(PrimitiveTopology.QUADS)
                .build();
    }

    private void bindTextures(RenderPass renderPass, GpuTextureView blockTexture, GpuTextureView lightTexture) {
        GpuSampler sampler = RenderSystem.getSamplerCache().getClampToEdge(FilterMode.NEAREST, false);
        renderPass.bindTexture("u_BlockTex", blockTexture, sampler);
        renderPass.bindTexture("u_LightTex", lightTexture, sampler);
    }
}
