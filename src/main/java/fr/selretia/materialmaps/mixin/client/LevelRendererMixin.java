/*
 * Hooks the end of LevelRenderer.prepareChunkRenders so the vanilla material backend prepares its
 * draws once per frame. It uses the draw groups vanilla just built, the same model-view matrix,
 * and the renderer's own list of visible sections.
 */
package fr.selretia.materialmaps.mixin.client;

import fr.selretia.materialmaps.render.block.backend.VanillaMaterialBlockBackend;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.chunk.ChunkSectionsToRender;
import net.minecraft.client.renderer.chunk.SectionRenderDispatcher;

import org.joml.Matrix4fc;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LevelRenderer.class)
public abstract class LevelRendererMixin {
    /**
     * The renderer's visible section list, shadowed so the backend walks the same sections vanilla
     * chose this frame.
     */
    @Shadow
    @Final
    private ObjectArrayList<SectionRenderDispatcher.RenderSection> visibleSections;

    /**
     * Prepares the frame's material draws from the same sections and matrix vanilla prepared, so
     * ChunkSectionsToRenderMixin finds them when each group is rendered.
     */
    @Inject(method = "prepareChunkRenders", at = @At("RETURN"))
    private void materialmaps$prepareMaterialPass(Matrix4fc modelViewMatrix, double cameraX, double cameraY, double cameraZ,
                                                  CallbackInfoReturnable<ChunkSectionsToRender> callback) {
        // At RETURN, getReturnValue is vanilla's finished ChunkSectionsToRender, so the material
        // pass is always prepared after vanilla's and never before it.
        VanillaMaterialBlockBackend.instance().prepare(callback.getReturnValue(), modelViewMatrix, this.visibleSections);
    }
}
