// Stand-in for Minecraft 26.2's BlockQuadOutput (host); not the real class.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.QuadInstance;

import net.minecraft.client.resources.model.geometry.BakedQuad;

/** Receives a block's quads, offset to the block's position, while a block is tessellated. */
public interface BlockQuadOutput {
    void put(float x, float y, float z, BakedQuad quad, QuadInstance instance);
}
