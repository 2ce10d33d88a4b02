// Stand-in for Sodium 0.9's ChunkVertexType (host); not the real class.
package net.caffeinemc.mods.sodium.client.render.chunk.vertex.format;

import com.mojang.blaze3d.vertex.VertexFormat;

/**
 * A chunk mesh vertex layout and the encoder that writes it.
 */
public interface ChunkVertexType {
    VertexFormat getVertexFormat();

    ChunkVertexEncoder getEncoder();
}
