// Stand-in for Minecraft 26.2's SectionBufferBuilderPack (host); not the real class.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.renderer.chunk.ChunkSectionLayer;

/** One vertex builder per terrain layer, reused by section compiles. */
public class SectionBufferBuilderPack {
    private final Map<ChunkSectionLayer, BufferBuilder> buffers = new EnumMap<>(ChunkSectionLayer.class);

    public SectionBufferBuilderPack() {
        for (ChunkSectionLayer layer : ChunkSectionLayer.values()) {
            this.buffers.put(layer, new BufferBuilder());
        }
    }

    public BufferBuilder buffer(ChunkSectionLayer layer) {
        return this.buffers.get(layer);
    }
}
