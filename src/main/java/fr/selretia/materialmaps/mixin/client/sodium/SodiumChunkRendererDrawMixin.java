/*
 * Extends Sodium's chunk renderer so that, while the material terrain shader is active, each call
 * to bindTextures also binds the block normal atlas and the celestial light uniform. Both go on
 * the same render pass Sodium uses, after Sodium's own textures. When the shader is inactive,
 * nothing beyond Sodium's bindings is added.
 */
package fr.selretia.materialmaps.mixin.client.sodium;

import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTextureView;

import fr.selretia.materialmaps.render.MaterialCelestialLightUniform;
import fr.selretia.materialmaps.render.block.chunk.MaterialBlockNormalAtlas;
import fr.selretia.materialmaps.shader.MaterialSodiumTerrainShader;

import net.caffeinemc.mods.sodium.client.render.chunk.ShaderChunkRenderer;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * remap is off, so the target class and method names are used exactly as written rather than
 * looked up through the mapping table.
 */
@Mixin(value = ShaderChunkRenderer.class, remap = false)
public abstract class SodiumChunkRendererDrawMixin {
    /**
     * The material pipeline declares u_NormalTex and MaterialMapsLight beside Sodium's own
     * bindings, so they are bound where Sodium binds its textures, only while it is active.
     */
    @Inject(method = "bindTextures", at = @At("TAIL"))
    private void materialmaps$bindMaterialTextures(
            RenderPass renderPass,
            GpuTextureView blockTexture,
            GpuTextureView lightTexture,
            CallbackInfo ci
    ) {
        // The check runs on every bind, so switching the material shader off stops these extra
        // bindings without touching Sodium's path.
        if (MaterialSodiumTerrainShader.active()) {
            // The normal atlas is sampled with nearest filtering and clamp-to-edge, so texels are
            // read exactly as stored, with no blending across sprites.
            renderPass.bindTexture(
                    "u_NormalTex",
                    Minecraft.getInstance().getTextureManager().getTexture(MaterialBlockNormalAtlas.LOCATION).getTextureView(),
                    RenderSystem.getSamplerCache().getClampToEdge(FilterMode.NEAREST, false)
            );
            // prepare must run before bind, so the pass receives this frame's light values rather
            // than stale ones.
            MaterialCelestialLightUniform.prepare();
            MaterialCelestialLightUniform.bind(renderPass);
        }
    }
}
