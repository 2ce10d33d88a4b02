/*
 * Submits material-mapped geometry for solid blocks near the camera each frame. It walks a
 * precomputed list of offsets inside a sphere around the camera block, nearest first. It stops
 * once 512 blocks have actually been submitted. For each candidate it gathers the quads of visible
 * faces and asks MaterialBlockRenderDecision whether to use material maps. If so, it hands a
 * camera-relative pose and a copy of the quads to GeneratedBlockNormalRenderer. The parts and
 * quads lists are scratch state reused for every block. A runtime error disables the renderer
 * until resetAfterReload.
 */
package fr.selretia.materialmaps.render.block;

import com.mojang.blaze3d.vertex.PoseStack;

import fr.selretia.materialmaps.MaterialMaps;
import fr.selretia.materialmaps.debug.MaterialRenderStats;
import fr.selretia.materialmaps.render.MaterialRenderConfigSnapshot;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;

public final class MaterialBlockRenderer {
    /**
     * With radius 8, an offset is kept when x²+y²+z² ≤ 64.
     */
    private static final int SCAN_RADIUS = 8;
    /**
     * Only blocks that were actually submitted count toward this limit, not every offset scanned.
     */
    private static final int MAX_RENDERED_BLOCKS_PER_FRAME = 512;
    private static final Direction[] DIRECTIONS = Direction.values();
    private static final List<ScanOffset> SCAN_OFFSETS = createScanOffsets();
    private final GeneratedBlockNormalRenderer generatedBlockRenderer =
        new GeneratedBlockNormalRenderer();
    /**
     * It is reseeded per block from the block's seed, so model part selection repeats for the same
     * position and state.
     */
    private final RandomSource random = RandomSource.createThreadLocalInstance();
    private final List<BlockStateModelPart> parts = new ArrayList<>();
    private final List<BakedQuad> quads = new ArrayList<>();
    /**
     * This is set on the first runtime error and cleared only by resetAfterReload.
     */
    private boolean disabledForSession;

    public void submitPrototypeBlocks(
        LevelRenderState levelRenderState,
        SubmitNodeCollector collector
    ) {
        final Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return;
        }
        final MaterialRenderConfigSnapshot config =
            MaterialRenderConfigSnapshot.from(MaterialMaps.getConfig());
        // Each early exit here means there is nothing to apply: the prototype is off, a previous
        // failure disabled rendering, or no normal maps are indexed.
        if (!config.blockPrototypeEnabled()
            || this.disabledForSession
            || MaterialMaps.getMaterialTextureIndex().normalMapCount() == 0) {
            return;
        }

        final CameraRenderState cameraRenderState = levelRenderState.cameraRenderState;
        final BlockStateModelSet modelSet = minecraft.getModelManager().getBlockStateModelSet();
        // The camera position is rounded down to the block that contains it, which is the centre
        // of the scan.
        final BlockPos center = BlockPos.containing(cameraRenderState.pos);
        // The light direction is computed once per frame and shared by every submitted block.
        final MaterialBlockLightDirection lightDirection =
            MaterialBlockLightDirection.currentWorldLight();

        int renderedBlocks = 0;
        for (final ScanOffset offset : SCAN_OFFSETS) {
            // The check runs before each offset, so at most 512 blocks are submitted in a frame.
            if (renderedBlocks >= MAX_RENDERED_BLOCKS_PER_FRAME) {
                break;
            }

            final BlockPos candidate = center.offset(offset.x(), offset.y(), offset.z());
            try {
                if (submitBlock(
                    minecraft,
                    modelSet,
                    candidate,
                    cameraRenderState,
                    collector,
                    config,
                    lightDirection
                )) {
                    renderedBlocks++;
                }
            } catch (RuntimeException exception) {
                // The method returns immediately, so the remaining offsets of this frame are
                // skipped as well.
                this.disabledForSession = true;
                MaterialRenderStats.recordBlockRenderError();
                MaterialMaps.LOGGER.error(
                    "MaterialMaps block normal rendering failed near {}. Disabling block MaterialMaps rendering until the next resource reload or restart.",
                    candidate,
                    exception
                );
                return;
            }
        }
    }

    private boolean submitBlock(
        Minecraft minecraft,
        final BlockStateModelSet modelSet,
        final BlockPos blockPos,
        final CameraRenderState cameraRenderState,
        final SubmitNodeCollector collector,
        final MaterialRenderConfigSnapshot config,
        final MaterialBlockLightDirection lightDirection
    ) {
        assert minecraft.level != null;
        final BlockState blockState = minecraft.level.getBlockState(blockPos);
        // Only solid blocks with a model render shape go further. Air, other render shapes and
        // non-solid blocks return false and do not count toward the limit.
        if (blockState.isAir()
            || blockState.getRenderShape() != RenderShape.MODEL
            || !blockState.isSolidRender()) {
            return false;
        }

        // This fills this.quads, which the decision below then reads.
        collectDirectionalQuads(minecraft, modelSet, blockState, blockPos);
        final MaterialBlockRenderDecision decision = MaterialBlockRenderDecision.decide(
            config,
            MaterialMaps.getMaterialTextureIndex(),
            blockState,
            this.quads,
            this.disabledForSession
        );
        if (!decision.renderWithMaterialMaps()) {
            // Blocks without any indexed material are not counted as fallbacks.
            if (!decision.fallbackReason().startsWith("no indexed block material")) {
                MaterialRenderStats.recordBlockVanillaFallback();
            }
            return false;
        }

        final PoseStack poseStack = new PoseStack();
        // The translation is relative to the camera. For example, a block at x=10 with the camera
        // at x=9.5 is translated by 0.5.
        poseStack.translate(
            blockPos.getX() - cameraRenderState.pos.x,
            blockPos.getY() - cameraRenderState.pos.y,
            blockPos.getZ() - cameraRenderState.pos.z
        );
        final boolean submitted = this.generatedBlockRenderer.submit(
            poseStack,
            collector,
            minecraft.level,
            blockPos,
            List.copyOf(this.quads),
            decision,
            config,
            lightDirection
        );
        if (submitted) {
            MaterialRenderStats.recordBlockMaterialRender();
        }
        return submitted;
    }

    private void collectDirectionalQuads(
        Minecraft minecraft,
        final BlockStateModelSet modelSet,
        final BlockState blockState,
        final BlockPos blockPos
    ) {
        // Both scratch lists are cleared first, so they only ever hold the current block's data.
        this.parts.clear();
        this.quads.clear();
        final BlockStateModel model = modelSet.get(blockState);
        this.random.setSeed(blockState.getSeed(blockPos));
        model.collectParts(this.random, this.parts);
        // Only the six per-direction quad lists are queried, and only for faces that pass
        // shouldRenderFace. A block enclosed on all sides therefore yields no quads.
        for (final BlockStateModelPart part : this.parts) {
            for (final Direction direction : DIRECTIONS) {
                if (shouldRenderFace(minecraft, blockState, blockPos, direction)) {
                    this.quads.addAll(part.getQuads(direction));
                }
            }
        }
    }

    private static boolean shouldRenderFace(
        Minecraft minecraft,
        final BlockState blockState,
        final BlockPos blockPos,
        final Direction direction
    ) {
        final BlockPos neighborPos = blockPos.relative(direction);
        assert minecraft.level != null;
        final BlockState neighborState = minecraft.level.getBlockState(neighborPos);
        // A face is visible when the neighbour is not a solid render and the block's own
        // skipRendering does not hide it against that neighbour.
        return !neighborState.isSolidRender()
            && !blockState.skipRendering(neighborState, direction);
    }

    public void resetAfterReload() {
        this.disabledForSession = false;
    }

    public boolean disabledForSession() {
        return this.disabledForSession;
    }

    // Offsets within a sphere around the camera, nearest first.
    private static List<ScanOffset> createScanOffsets() {
        final List<ScanOffset> offsets = new ArrayList<>();
        for (int y = -SCAN_RADIUS; y <= SCAN_RADIUS; y++) {
            for (int z = -SCAN_RADIUS; z <= SCAN_RADIUS; z++) {
                for (int x = -SCAN_RADIUS; x <= SCAN_RADIUS; x++) {
                    final int distanceSquared = x * x + y * y + z * z;
                    if (distanceSquared <= SCAN_RADIUS * SCAN_RADIUS) {
                        offsets.add(new ScanOffset(x, y, z, distanceSquared));
                    }
                }
            }
        }
        // Ties in distance are broken by |y|, then |z|, then |x|, and List.sort is stable. At
        // distance 1 the order is therefore (-1,0,0), (1,0,0), (0,0,-1), (0,0,1), (0,-1,0),
        // (0,1,0).
        offsets.sort(
            Comparator.comparingInt(ScanOffset::distanceSquared)
                .thenComparingInt(offset -> Math.abs(offset.y()))
                .thenComparingInt(offset -> Math.abs(offset.z()))
                .thenComparingInt(offset -> Math.abs(offset.x()))
        );
        return List.copyOf(offsets);
    }

    /**
     * distanceSquared is stored so that the sort compares it without recomputing it.
     */
    private record ScanOffset(int x, int y, int z, int distanceSquared) {
    }
}
