/*
 * Drives material mesh capture around vanilla section compilation. Capture opens with the section
 * position when compile starts. Each buffer builder handed out by getOrBeginLayer is registered
 * with its layer, and capture is finished with the results when compile returns. These calls must
 * come in that order within one compile, and CompiledSectionMeshMixin later takes the captured
 * data by the same results object.
 */
package fr.selretia.materialmaps.mixin.client;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexSorting;

import fr.selretia.materialmaps.render.block.mesh.MaterialChunkMeshCapture;

import java.util.Map;

import net.minecraft.client.renderer.SectionBufferBuilderPack;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.chunk.RenderSectionRegion;
import net.minecraft.client.renderer.chunk.SectionCompiler;
import net.minecraft.core.SectionPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SectionCompiler.class)
public abstract class SectionCompilerMixin {
    @Inject(method = "compile", at = @At("HEAD"))
    private void materialmaps$beginMaterialMeshCapture(SectionPos sectionPos, RenderSectionRegion region, VertexSorting vertexSorting, SectionBufferBuilderPack buffers, CallbackInfoReturnable<SectionCompiler.Results> callback) {
        MaterialChunkMeshCapture.begin(sectionPos);
    }

    /**
     * Every layer's builder is registered, not only the solid one, so capture can match each
     * builder to the layer it fills.
     */
    @Inject(method = "getOrBeginLayer", at = @At("RETURN"))
    private void materialmaps$trackSolidBuilder(
            Map<ChunkSectionLayer, BufferBuilder> startedLayers,
            SectionBufferBuilderPack buffers,
            ChunkSectionLayer layer,
            CallbackInfoReturnable<BufferBuilder> callback
    ) {
        MaterialChunkMeshCapture.registerLayer(callback.getReturnValue(), layer);
    }

    @Inject(method = "compile", at = @At("RETURN"))
    private void materialmaps$finishMaterialMeshCapture(SectionPos sectionPos, RenderSectionRegion region, VertexSorting vertexSorting, SectionBufferBuilderPack buffers, CallbackInfoReturnable<SectionCompiler.Results> callback) {
        MaterialChunkMeshCapture.finish(callback.getReturnValue());
    }
}
