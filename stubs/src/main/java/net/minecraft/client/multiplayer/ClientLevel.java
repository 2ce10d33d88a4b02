// Stand-in for Minecraft 26.2's ClientLevel (host); not the real class.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;

/**
 * The client's world: air everywhere; sky light 15 where the dimension has it, block light 0.
 */
public class ClientLevel extends Level {
    private static final BlockState AIR =
            BuiltInRegistries.BLOCK.getOptional(Identifier.withDefaultNamespace("air")).orElseThrow().defaultBlockState();

    private final DimensionType dimensionType;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<LightLayer, Map<BlockPos, Integer>> light = new HashMap<>();

    public ClientLevel(DimensionType dimensionType, ResourceKey<Level> dimension) {
        this.dimensionType = dimensionType;
        this.dimension = dimension;
    }

    public DimensionType dimensionType() {
        return dimensionType;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public BlockState getBlockState(BlockPos pos) {
        // Nothing ever fills the map, so every position gives air; the game reads the block from
        // the loaded chunk at that position.
        return blocks.getOrDefault(pos, AIR);
    }

    public int getBrightness(LightLayer layer, BlockPos pos) {
        // Sky light is 15 (when the dimension has sky light) and block light is 0 at every
        // position, while the game reads both from its light engine.
        int fallback = layer == LightLayer.SKY && dimensionType.hasSkyLight() ? 15 : 0;
        return light.getOrDefault(layer, Map.of()).getOrDefault(pos, fallback);
    }
}
