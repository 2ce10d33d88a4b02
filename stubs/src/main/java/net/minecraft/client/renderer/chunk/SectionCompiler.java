// Stand-in for Minecraft 26.2's SectionCompiler (host); not the real class.
package net.minecraft.client.renderer.chunk;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.renderer.SectionBufferBuilderPack;
import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.util.RandomSource;

import org.joml.Vector3fc;

/**
 * Meshes a region's blocks into the pack's builder of each block's layer: every quad of the block
 * model (no face culling, no sorting), positions relative to the section, full-bright light.
 */
public class SectionCompiler {
    private static final int FULL_BRIGHT = 0xF000F0;
    private static final int NO_OVERLAY = 0;

    private final BlockStateModelSet blockModels;

    public SectionCompiler(BlockStateModelSet blockModels) {
        this.blockModels = blockModels;
    }

    /**
     * vertexSorting is ignored here, while Minecraft's compiler uses it to sort the translucent
     * layer's quads from the camera.
     */
    public SectionCompiler.Results compile(SectionPos sectionPos, RenderSectionRegion region, VertexSorting vertexSorting,
                                           SectionBufferBuilderPack buffers) {
        Map<ChunkSectionLayer, BufferBuilder> startedLayers = new EnumMap<>(ChunkSectionLayer.class);
        List<BlockStateModelPart> parts = new ArrayList<>();
        for (RenderSectionRegion.Entry block : region.entries()) {
            parts.clear();
            this.blockModels.get(block.state())
                    .collectParts(RandomSource.create(block.state().getSeed(block.pos())), parts);
            float x = block.pos().getX() & 15;
            float y = block.pos().getY() & 15;
            float z = block.pos().getZ() & 15;
            for (BlockStateModelPart part : parts) {
                List<BakedQuad> quads = new ArrayList<>(part.getQuads(null));
                for (Direction direction : Direction.values()) {
                    quads.addAll(part.getQuads(direction));
                }
                for (BakedQuad quad : quads) {
                    putQuad(getOrBeginLayer(startedLayers, buffers, block.layer()), x, y, z, quad);
                }
            }
        }
        // Only renderedLayers is filled, whereas Minecraft's Results also carry block entities,
        // section visibility and the translucent sort state.
        Results results = new Results();
        results.renderedLayers.putAll(startedLayers);
        return results;
    }

    private BufferBuilder getOrBeginLayer(Map<ChunkSectionLayer, BufferBuilder> startedLayers,
                                          SectionBufferBuilderPack buffers, ChunkSectionLayer layer) {
        return startedLayers.computeIfAbsent(layer, buffers::buffer);
    }

    private static void putQuad(BufferBuilder builder, float x, float y, float z, BakedQuad quad) {
        Vector3fc normal = quad.direction().getUnitVec3f();
        for (int i = 0; i < 4; i++) {
            Vector3fc position = quad.position(i);
            long uv = quad.packedUV(i);
            builder.addVertex(x + position.x(), y + position.y(), z + position.z(), -1,
                    UVPair.unpackU(uv), UVPair.unpackV(uv), NO_OVERLAY, FULL_BRIGHT,
                    normal.x(), normal.y(), normal.z());
        }
    }

    /** What one compile produced: the builder of each layer that got vertices. Identity equality. */
    public static final class Results {
        public final Map<ChunkSectionLayer, BufferBuilder> renderedLayers = new EnumMap<>(ChunkSectionLayer.class);
    }
}
