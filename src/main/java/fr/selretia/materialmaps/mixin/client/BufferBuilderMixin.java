/*
 * Forwards every vertex written through BufferBuilder's full addVertex overload to
 * MaterialChunkMeshCapture before vanilla stores it, so a parallel material mesh can be rebuilt
 * from the same geometry vanilla emits.
 */
package fr.selretia.materialmaps.mixin.client;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import fr.selretia.materialmaps.render.block.mesh.MaterialChunkMeshCapture;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BufferBuilder.class)
public abstract class BufferBuilderMixin {
    /**
     * Hands every chunk vertex to the capture, which keeps only those of builders registered for
     * the section being compiled.
     */
    @Inject(method = "addVertex(FFFIFFIIFFF)Lcom/mojang/blaze3d/vertex/VertexConsumer;", at = @At("HEAD"))
    private void materialmaps$captureChunkVertex(float x, float y, float z, int color, float u, float v,
                                                 int packedOverlay, int packedLight,
                                                 float normalX, float normalY, float normalZ,
                                                 CallbackInfoReturnable<VertexConsumer> callback) {
        // The double cast is needed because the mixin class is not a BufferBuilder at compile
        // time. The HEAD injection never cancels, so vanilla still writes the vertex.
        // packedOverlay is not passed on.
        MaterialChunkMeshCapture.captureVertex((BufferBuilder) (Object) this, x, y, z, color, u, v, packedLight,
                normalX, normalY, normalZ);
    }
}
