// Stand-in for Minecraft 26.2's BlockStateModel (host); not the real class.
package net.minecraft.client.renderer.block.dispatch;

import java.util.List;

import net.minecraft.client.resources.model.MaterialInfo;
import net.minecraft.util.RandomSource;

/** A block state's model: its parts (no weighted variants here) and particle material. */
public final class BlockStateModel {
    private final List<BlockStateModelPart> parts;
    private final MaterialInfo particleMaterial;

    public BlockStateModel(List<BlockStateModelPart> parts, MaterialInfo particleMaterial) {
        this.parts = List.copyOf(parts);
        this.particleMaterial = particleMaterial;
    }

    public void collectParts(RandomSource random, List<BlockStateModelPart> output) {
        output.addAll(this.parts);
    }

    public MaterialInfo particleMaterial() {
        return this.particleMaterial;
    }
}
