// Stand-in for Minecraft 26.2's BlockStateModelPart (host); not the real class.
package net.minecraft.client.renderer.block.dispatch;

import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.model.MaterialInfo;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;

/** Quads by cull face (null: quads tied to no face) and a particle material. */
public final class BlockStateModelPart {
    private final Map<Direction, List<BakedQuad>> faceQuads;
    private final List<BakedQuad> unculledQuads;
    private final MaterialInfo particleMaterial;

    public BlockStateModelPart(Map<Direction, List<BakedQuad>> faceQuads, List<BakedQuad> unculledQuads,
                               MaterialInfo particleMaterial) {
        this.faceQuads = Map.copyOf(faceQuads);
        this.unculledQuads = List.copyOf(unculledQuads);
        this.particleMaterial = particleMaterial;
    }

    public List<BakedQuad> getQuads(Direction direction) {
        return direction == null ? this.unculledQuads : this.faceQuads.getOrDefault(direction, List.of());
    }

    public MaterialInfo particleMaterial() {
        return this.particleMaterial;
    }
}
