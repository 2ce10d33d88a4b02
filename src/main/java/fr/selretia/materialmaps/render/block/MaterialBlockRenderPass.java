/*
 * Draws the prepared material-map block meshes over the vanilla opaque and translucent chunk
 * layers. It only draws when a MaterialBlockRenderState was stored for the same
 * ChunkSectionsToRender. Each call opens one render pass on the group's output target and binds
 * the terrain texture, the block normal atlas and a shared quad index buffer. It then issues one
 * indexed draw per prepared mesh. Any runtime failure switches the vanilla backend off for the
 * rest of the session instead of propagating.
 */
package fr.selretia.materialmaps.render.block;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import fr.selretia.materialmaps.debug.MaterialRenderStats;
import fr.selretia.materialmaps.render.MaterialCelestialLightUniform;
import fr.selretia.materialmaps.render.block.backend.VanillaMaterialBlockBackend;
import fr.selretia.materialmaps.render.block.chunk.MaterialBlockNormalAtlas;
import fr.selretia.materialmaps.shader.MaterialBlockShader;

import java.util.Optional;
import java.util.OptionalDouble;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.chunk.ChunkSectionLayerGroup;
import net.minecraft.client.renderer.chunk.ChunkSectionsToRender;
import net.minecraft.client.renderer.texture.AbstractTexture;

public final class MaterialBlockRenderPass {
    private MaterialBlockRenderPass() {
    }

    public static void renderPrepared(
        final ChunkSectionsToRender owner,
        final ChunkSectionLayerGroup group,
        final GpuSampler terrainSampler
    ) {
        // Every other layer group returns here, so the method does nothing for them.
        if (group != ChunkSectionLayerGroup.OPAQUE && group != ChunkSectionLayerGroup.TRANSLUCENT) {
            return;
        }
        final boolean translucent = group == ChunkSectionLayerGroup.TRANSLUCENT;
        // get returns null when the stored state was built for a different owner, so draws
        // prepared for another frame are not replayed.
        final MaterialBlockRenderState state = MaterialBlockRenderState.get(owner);
        if (state == null || state.draws().isEmpty()) {
            return;
        }
        final VanillaMaterialBlockBackend backend = VanillaMaterialBlockBackend.instance();
        if (backend.disabledForSession()) {
            return;
        }
        try {
            // The light uniform is prepared before the pass is created so that it can be bound
            // inside the pass.
            MaterialCelestialLightUniform.prepare();
            final AbstractTexture normalAtlas = Minecraft.getInstance().getTextureManager()
                .getTexture(MaterialBlockNormalAtlas.LOCATION);
            final GpuTextureView normalAtlasView = normalAtlas.getTextureView();
            // A missing view becomes an exception so that it reaches the catch below and disables
            // the backend, like any other failure.
            if (normalAtlasView == null) {
                throw new IllegalStateException("block normal atlas texture view is unavailable");
            }
            final RenderSystem.AutoStorageIndexBuffer indices =
                RenderSystem.getSequentialBuffer(PrimitiveTopology.QUADS);
            // One sequential buffer sized to the largest mesh serves every draw, because each draw
            // starts at index 0. For example, with meshes of 600 and 1200 indices and
            // maxIndexCount 1200, both draw from the same 1200-index buffer.
            final GpuBuffer indexBuffer = indices.getBuffer(state.maxIndexCount());
            final RenderTarget target = group.outputTarget();
            // Empty clear colour and clear depth mean nothing is cleared, so the pass draws on top
            // of what vanilla already wrote to the target.
            try (RenderPass pass = RenderSystem.getDevice()
                .createCommandEncoder()
                .createRenderPass(
                    () -> translucent
                        ? "MaterialMaps translucent block modulation"
                        : "MaterialMaps opaque block modulation",
                    target.getColorTextureView(),
                    Optional.empty(),
                    target.getDepthTextureView(),
                    OptionalDouble.empty()
                )) {
                pass.setPipeline(MaterialBlockShader.pipeline(translucent));
                RenderSystem.bindDefaultUniforms(pass);
                MaterialCelestialLightUniform.bind(pass);
                pass.bindTexture("Sampler0", owner.textureView(), terrainSampler);
                // The normal atlas uses nearest filtering with clamp-to-edge, independent of the
                // terrain sampler passed in.
                pass.bindTexture(
                    "Sampler1",
                    normalAtlasView,
                    RenderSystem.getSamplerCache().getClampToEdge(FilterMode.NEAREST, false)
                );
                pass.setIndexBuffer(indexBuffer, indices.type());
                for (MaterialBlockRenderState.Draw draw : state.draws()) {
                    // Each draw binds its own vertex slice and ChunkSection uniform before
                    // drawing; the uniform carries that section's placement.
                    pass.setVertexBuffer(0, draw.mesh().vertexBuffer().slice());
                    pass.setUniform("ChunkSection", draw.chunkUniform());
                    pass.drawIndexed(draw.mesh().indexCount(), 1, 0, 0, 0);
                }
            }
            // The stats are recorded only when the whole pass closed without throwing.
            MaterialRenderStats.recordBlockBackendDrawCalls(state.draws().size());
        } catch (RuntimeException exception) {
            // After this call, disabledForSession() reports true, and later calls stop at the
            // early return above.
            backend.disableForSession("parallel block render pass", exception);
        }
    }
}
