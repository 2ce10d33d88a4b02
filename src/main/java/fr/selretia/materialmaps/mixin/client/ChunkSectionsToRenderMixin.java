/*
 * Adds a material pass after each vanilla chunk group draw. Once renderGroup returns, the prepared
 * material block pass runs with the same section set, layer group and block light sampler, so it
 * always runs after vanilla has finished drawing that group.
 */
package fr.selretia.materialmaps.mixin.client;

import com.mojang.blaze3d.textures.GpuSampler;

import fr.selretia.materialmaps.render.block.MaterialBlockRenderPass;

import net.minecraft.client.renderer.chunk.ChunkSectionLayerGroup;
import net.minecraft.client.renderer.chunk.ChunkSectionsToRender;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ChunkSectionsToRender.class)
public abstract class ChunkSectionsToRenderMixin {
    @Inject(method = "renderGroup", at = @At("RETURN"))
    private void materialmaps$renderParallelMaterialPass(
            ChunkSectionLayerGroup group,
            GpuSampler blockLightSampler,
            CallbackInfo callback
    ) {
        MaterialBlockRenderPass.renderPrepared((ChunkSectionsToRender) (Object) this, group, blockLightSampler);
    }
}
