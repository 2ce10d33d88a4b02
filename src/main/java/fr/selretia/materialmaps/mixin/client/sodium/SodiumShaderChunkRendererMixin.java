/*
 * Chooses the render pipeline that Sodium compiles for each terrain pass, depending on whether the
 * material shader should be used.
 */
package fr.selretia.materialmaps.mixin.client.sodium;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import fr.selretia.materialmaps.shader.MaterialSodiumTerrainShader;

import net.caffeinemc.mods.sodium.client.render.chunk.ShaderChunkRenderer;
import net.caffeinemc.mods.sodium.client.render.chunk.terrain.TerrainRenderPass;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ShaderChunkRenderer.class, remap = false)
public abstract class SodiumShaderChunkRendererMixin {
    @Inject(method = "compileProgram", at = @At("HEAD"), cancellable = true)
    private void materialmaps$useMaterialPipeline(
            TerrainRenderPass pass,
            CallbackInfoReturnable<RenderPipeline> cir
    ) {
        if (MaterialSodiumTerrainShader.shouldUseMaterialPipeline()) {
            // Setting the return value at HEAD returns the material pipeline for this pass and
            // skips Sodium's own compile.
            cir.setReturnValue(MaterialSodiumTerrainShader.pipeline(pass));
        } else {
            // Otherwise the material shader is deactivated and Sodium's compileProgram runs
            // normally.
            MaterialSodiumTerrainShader.deactivate();
        }
    }
}
