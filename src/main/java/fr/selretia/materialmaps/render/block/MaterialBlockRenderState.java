/*
 * Holds one prepared set of block draws in a single volatile static slot, tagged with the
 * ChunkSectionsToRender it was built for. setPrepared replaces the slot and clear empties it.
 */
package fr.selretia.materialmaps.render.block;

import com.mojang.blaze3d.buffers.GpuBufferSlice;

import fr.selretia.materialmaps.render.block.mesh.MaterialChunkMesh;

import java.util.List;

import net.minecraft.client.renderer.chunk.ChunkSectionsToRender;

public record MaterialBlockRenderState(
    ChunkSectionsToRender owner,
    List<Draw> draws,
    int maxIndexCount
) {
    private static volatile MaterialBlockRenderState prepared;

    public static void setPrepared(final MaterialBlockRenderState state) {
        prepared = state;
    }

    public static MaterialBlockRenderState get(final ChunkSectionsToRender owner) {
        // The field is read once so that the null check and the owner identity check see the same
        // state.
        final MaterialBlockRenderState state = prepared;
        return state != null && state.owner == owner ? state : null;
    }

    public static void clear() {
        prepared = null;
    }

    public record Draw(MaterialChunkMesh mesh, GpuBufferSlice chunkUniform) {
    }
}
