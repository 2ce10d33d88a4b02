/*
 * Routes one item layer either to GeneratedItemNormalRenderer or back to vanilla. Each call
 * snapshots the config, asks MaterialItemRenderDecision whether to render, and records the outcome
 * in MaterialRenderStats. The first runtime error sets a flag that makes every later decision fall
 * back until resetAfterReload clears it.
 */
package fr.selretia.materialmaps.render.item;

import com.mojang.blaze3d.vertex.PoseStack;

import fr.selretia.materialmaps.MaterialMaps;
import fr.selretia.materialmaps.debug.MaterialRenderStats;
import fr.selretia.materialmaps.render.MaterialRenderConfigSnapshot;

import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.world.item.ItemDisplayContext;

public final class MaterialItemRenderer {

    private final GeneratedItemNormalRenderer generatedItemRenderer =
            new GeneratedItemNormalRenderer();
    /**
     * Set after the first runtime error and read by decide on every later call. It is cleared only
     * by resetAfterReload.
     */
    private boolean disabledForSession;

    public boolean submitItem(
            PoseStack poseStack,
            SubmitNodeCollector submitNodeCollector,
            ItemDisplayContext displayContext,
            int lightCoords,
            int overlayCoords,
            int outlineColor,
            int[] tintLayers,
            List<BakedQuad> quads,
            ItemStackRenderState.FoilType foilType
    ) {
        // A fresh snapshot is taken per call, so config changes apply to the next item rendered.
        MaterialRenderConfigSnapshot config =
                MaterialRenderConfigSnapshot.from(MaterialMaps.getConfig());
        MaterialItemRenderDecision decision = MaterialItemRenderDecision.decide(
                config,
                MaterialMaps.getMaterialTextureIndex(),
                outlineColor,
                tintLayers,
                quads,
                foilType,
                disabledForSession
        );
        // False tells the caller to draw this layer with vanilla rendering, and the fallback is
        // counted.
        if (!decision.renderWithMaterialMaps()) {
            MaterialRenderStats.recordItemVanillaFallback();
            return false;
        }

        try {
            boolean rendered = generatedItemRenderer.submit(
                    poseStack,
                    submitNodeCollector,
                    quads,
                    decision,
                    config,
                    MaterialItemLightDirection.forContext(displayContext),
                    lightCoords
            );
            if (rendered) {
                MaterialRenderStats.recordItemMaterialRender();
            } else {
                MaterialRenderStats.recordItemVanillaFallback();
            }
            return rendered;
        } catch (RuntimeException exception) {
            // Any runtime failure, including a failed bake or upload, disables item material
            // rendering for the session and returns false, so the item is drawn the vanilla way
            // this time.
            disabledForSession = true;
            MaterialRenderStats.recordItemRenderError();
            MaterialMaps.LOGGER.error(
                    "MaterialMaps item normal rendering failed in {} context. "
                            + "Disabling item MaterialMaps rendering until the next resource reload or restart.",
                    displayContext,
                    exception
            );
            return false;
        }
    }

    public void resetAfterReload() {
        disabledForSession = false;
    }

    public boolean disabledForSession() {
        return disabledForSession;
    }
}
