// Stand-in for Minecraft 26.2's BlockState (host); not the real class.
package net.minecraft.world.level.block.state;

import it.unimi.dsi.fastutil.HashCommon;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;

/** One state of a block, named by its property text (e.g. "axis=y"). */
public final class BlockState {
    private static final Identifier AIR = Identifier.withDefaultNamespace("air");

    private final Block block;
    private final String properties;

    public BlockState(Block block, String properties) {
        this.block = block;
        this.properties = properties;
    }

    public boolean isAir() {
        return block.id().equals(AIR);
    }

    public boolean isSolidRender() {
        return block.isSolid();
    }

    public RenderShape getRenderShape() {
        return isAir() ? RenderShape.INVISIBLE : RenderShape.MODEL;
    }

    /** A seed for the model variant at the position. */
    public long getSeed(BlockPos pos) {
        return HashCommon.mix(((long) pos.getX() * 31L + pos.getY()) * 31L + pos.getZ());
    }

    /** A non-solid block (glass) hides its face toward the same block. */
    public boolean skipRendering(BlockState neighbour, Direction direction) {
        return !block.isSolid() && neighbour.block == block;
    }

    /** Host-internal: the sprite names of this state's model, e.g. minecraft:block/oak_log. */
    public List<Identifier> modelTextures() {
        return block.modelTextures();
    }

    @Override
    public String toString() {
        return block + (properties.isEmpty() ? "" : "[" + properties + "]");
    }
}
