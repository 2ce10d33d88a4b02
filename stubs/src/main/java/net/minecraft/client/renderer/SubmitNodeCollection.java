// Stand-in for Minecraft 26.2's SubmitNodeCollection (host); not the real class.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.world.item.ItemDisplayContext;

/** Keeps every submission, in order, so it can be inspected or its callback run later. */
public class SubmitNodeCollection implements SubmitNodeCollector {
    /**
     * Only custom-geometry and item submissions are kept here, while the game's collection also
     * holds models, text, shadows and other kinds.
     */
    private final List<CustomGeometrySubmit> customGeometrySubmits = new ArrayList<>();
    private final List<ItemSubmit> itemSubmits = new ArrayList<>();

    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        this.customGeometrySubmits.add(new CustomGeometrySubmit(poseStack.last(), renderType, renderer));
    }

    public void submitItem(PoseStack poseStack, ItemDisplayContext displayContext, int lightCoords, int overlayCoords,
                           int outlineColor, int[] tintLayers, List<BakedQuad> quads,
                           ItemStackRenderState.FoilType foilType) {
        this.itemSubmits.add(new ItemSubmit(poseStack.last(), displayContext, lightCoords, overlayCoords, outlineColor,
                tintLayers, List.copyOf(quads), foilType));
    }

    /** Host-internal. */
    public List<CustomGeometrySubmit> customGeometrySubmits() {
        return this.customGeometrySubmits;
    }

    /** Host-internal: the items that took the vanilla path. */
    public List<ItemSubmit> itemSubmits() {
        return this.itemSubmits;
    }

    public record CustomGeometrySubmit(PoseStack.Pose pose, RenderType renderType, CustomGeometryRenderer renderer) {
    }

    public record ItemSubmit(PoseStack.Pose pose, ItemDisplayContext displayContext, int lightCoords, int overlayCoords,
                             int outlineColor, int[] tintLayers, List<BakedQuad> quads,
                             ItemStackRenderState.FoilType foilType) {
    }
}
