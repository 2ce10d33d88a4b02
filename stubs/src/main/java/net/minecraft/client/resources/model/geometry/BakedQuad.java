// Stand-in for Minecraft 26.2's BakedQuad (host); not the real class.
package net.minecraft.client.resources.model.geometry;

import net.minecraft.client.resources.model.MaterialInfo;
import net.minecraft.core.Direction;

import org.joml.Vector3fc;

/** Four vertices (positions in block space, UVs packed with UVPair), a facing and a material. */
public final class BakedQuad {
    private final Vector3fc[] positions;
    private final long[] packedUvs;
    private final Direction direction;
    private final MaterialInfo materialInfo;

    public BakedQuad(Vector3fc[] positions, long[] packedUvs, Direction direction, MaterialInfo materialInfo) {
        if (positions.length != 4 || packedUvs.length != 4) {
            throw new IllegalArgumentException("A quad has four vertices");
        }
        this.positions = positions.clone();
        this.packedUvs = packedUvs.clone();
        this.direction = direction;
        this.materialInfo = materialInfo;
    }

    public Vector3fc position(int vertex) {
        return this.positions[vertex];
    }

    public long packedUV(int vertex) {
        return this.packedUvs[vertex];
    }

    public Direction direction() {
        return this.direction;
    }

    public MaterialInfo materialInfo() {
        return this.materialInfo;
    }
}
