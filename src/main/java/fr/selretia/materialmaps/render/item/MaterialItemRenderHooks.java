/*
 * Static entry points that connect item rendering to the MaterialItemRenderer instance shared by
 * the whole class. register installs the item shader and a reload callback. That callback clears
 * the renderer's session-disable flag, the shader's render-type cache and state, and the baked
 * normal textures, so the next render rebuilds them from the new resources. onConfigChanged
 * invalidates the GUI item atlas.
 */
package fr.selretia.materialmaps.render.item;

import com.mojang.blaze3d.vertex.PoseStack;

import fr.selretia.materialmaps.MaterialMaps;
import fr.selretia.materialmaps.mixin.client.GameRendererAccessor;
import fr.selretia.materialmaps.mixin.client.GuiRendererInvoker;
import fr.selretia.materialmaps.render.MaterialReloadNotifier;
import fr.selretia.materialmaps.shader.MaterialMapsItemShader;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.world.item.ItemDisplayContext;

public final class MaterialItemRenderHooks {

    private static final MaterialItemRenderer ITEM_RENDERER = new MaterialItemRenderer();
    /**
     * Guards register against being run twice. It is not synchronized, so register is expected to
     * be called from one thread.
     */
    private static boolean registered;

    private MaterialItemRenderHooks() {
    }

    public static void register() {
        if (registered) {
            return;
        }

        registered = true;
        MaterialMapsItemShader.register();
        // Runs on every resource reload, letting items use material-map rendering again after an
        // error disabled it, and dropping textures baked from the old resources.
        MaterialReloadNotifier.registerReloadCallback(() -> {
            ITEM_RENDERER.resetAfterReload();
            MaterialMapsItemShader.clearRenderTypeCache();
            MaterialMapsItemShader.clear();
            MaterialItemNormalBakeCache.clear();
        });
        MaterialMaps.LOGGER.info(
                "MaterialMaps item normal rendering prototype {}.",
                MaterialMaps.getConfig().itemNormalMapPrototype() ? "enabled" : "disabled"
        );
    }

    /**
     * Returns true only when the layer was drawn by material-map rendering. False tells the caller
     * to render it the vanilla way.
     */
    public static boolean submitItem(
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
        return ITEM_RENDERER.submitItem(
                poseStack,
                submitNodeCollector,
                displayContext,
                lightCoords,
                overlayCoords,
                outlineColor,
                tintLayers,
                quads,
                foilType
        );
    }

    public static boolean disabledForSession() {
        return ITEM_RENDERER.disabledForSession();
    }

    /**
     * Forces cached GUI item images to redraw after a config change. A failure is logged and not
     * rethrown, so the config change still goes through.
     */
    public static void onConfigChanged() {
        try {
            GuiRenderer guiRenderer = ((GameRendererAccessor) Minecraft.getInstance().gameRenderer)
                    .materialmaps$getGuiRenderer();
            ((GuiRendererInvoker) guiRenderer).materialmaps$invalidateItemAtlas();
        } catch (RuntimeException exception) {
            MaterialMaps.LOGGER.warn(
                    "MaterialMaps could not invalidate the GUI item cache after a config change.",
                    exception
            );
        }
    }
}
