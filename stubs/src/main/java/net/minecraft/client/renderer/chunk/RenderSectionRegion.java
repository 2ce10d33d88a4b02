// Stand-in for Minecraft 26.2's RenderSectionRegion (host); not the real class.
package net.minecraft.client.renderer.chunk;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Host-internal content: the blocks a section compile meshes, each with its layer. */
public class RenderSectionRegion {
    private final List<Entry> entries = new ArrayList<>();

    public void addBlock(BlockPos pos, BlockState state, ChunkSectionLayer layer) {
        this.entries.add(new Entry(pos, state, layer));
    }

    public List<Entry> entries() {
        return this.entries;
    }

    public record Entry(BlockPos pos, BlockState state, ChunkSectionLayer layer) {
    }
}
