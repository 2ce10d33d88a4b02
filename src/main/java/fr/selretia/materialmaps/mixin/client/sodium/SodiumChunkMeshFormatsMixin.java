/*
 * Replaces Sodium's COMPACT chunk vertex type with the material vertex type during class
 * initialisation, so every read of COMPACT after that sees the material type.
 */
package fr.selretia.materialmaps.mixin.client.sodium;

import fr.selretia.materialmaps.render.block.backend.sodium.MaterialSodiumChunkVertexType;

import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkMeshFormats;
import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkVertexType;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ChunkMeshFormats.class, remap = false)
public abstract class SodiumChunkMeshFormatsMixin {
    @Shadow
    @Final
    @Mutable
    public static ChunkVertexType COMPACT;

    /**
     * Runs at the end of the static initialiser, after Sodium has assigned its own value, so this
     * assignment is the one that stays.
     */
    @Inject(method = "<clinit>", at = @At("RETURN"))
    private static void materialmaps$installMaterialVertexType(CallbackInfo ci) {
        COMPACT = MaterialSodiumChunkVertexType.INSTANCE;
    }
}
