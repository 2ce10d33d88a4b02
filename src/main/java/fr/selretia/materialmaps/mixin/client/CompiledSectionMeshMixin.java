/*
 * Ties a parallel material mesh to the lifetime of each compiled section mesh. When a mesh is
 * built, the material data captured while compiling its results is taken and attached to the
 * vanilla backend under this mesh. When the mesh is closed, the backend releases that entry before
 * vanilla's own close code runs.
 */
package fr.selretia.materialmaps.mixin.client;

import fr.selretia.materialmaps.render.block.backend.VanillaMaterialBlockBackend;
import fr.selretia.materialmaps.render.block.mesh.MaterialChunkMeshCapture;

import net.minecraft.client.renderer.chunk.CompiledSectionMesh;
import net.minecraft.client.renderer.chunk.SectionCompiler;
import net.minecraft.client.renderer.chunk.TranslucencyPointOfView;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CompiledSectionMesh.class)
public abstract class CompiledSectionMeshMixin {
    @Inject(method = "<init>", at = @At("RETURN"))
    private void materialmaps$attachParallelMesh(TranslucencyPointOfView origin, SectionCompiler.Results results, CallbackInfo callback) {
        // Depends on SectionCompilerMixin having finished capture for these same results.
        VanillaMaterialBlockBackend.instance().attach(
                (CompiledSectionMesh) (Object) this,
                MaterialChunkMeshCapture.take(results)
        );
    }

    @Inject(method = "close", at = @At("HEAD"))
    private void materialmaps$releaseParallelMesh(CallbackInfo callback) {
        VanillaMaterialBlockBackend.instance().release((CompiledSectionMesh) (Object) this);
    }
}
