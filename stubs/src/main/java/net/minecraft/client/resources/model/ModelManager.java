// Stand-in for Minecraft 26.2's ModelManager (host); not the real class.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.block.BlockStateModelSet;

/** Holds the block model set; models are built on demand from the current block atlas. */
public class ModelManager {
    private final BlockStateModelSet blockStateModelSet = new BlockStateModelSet();

    public BlockStateModelSet getBlockStateModelSet() {
        return this.blockStateModelSet;
    }
}
