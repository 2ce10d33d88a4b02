/*
 * Lets the terrain shader replace the render pipeline that a chunk section layer reports. Before
 * vanilla works out the pipeline, the shader is asked for one for this layer. A non-null answer
 * replaces the vanilla result and counts a use in the render stats, while null leaves vanilla's
 * pipeline untouched.
 */
package fr.selretia.materialmaps.mixin.client;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import fr.selretia.materialmaps.debug.MaterialRenderStats;
import fr.selretia.materialmaps.shader.MaterialMapsTerrainShader;

import net.minecraft.client.renderer.chunk.ChunkSectionLayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ChunkSectionLayer.class)
public abstract class ChunkSectionLayerMixin {
    @Inject(method = "pipeline", at = @At("HEAD"), cancellable = true)
    private void materialmaps$useTerrainMaterialPipeline(CallbackInfoReturnable<RenderPipeline> callback) {
        ChunkSectionLayer layer = (ChunkSectionLayer) (Object) this;
        RenderPipeline pipeline = MaterialMapsTerrainShader.pipelineFor(layer);
        if (pipeline != null) {
            MaterialRenderStats.recordBlockTerrainPipelineUse();
            callback.setReturnValue(pipeline);
        }
    }
}
