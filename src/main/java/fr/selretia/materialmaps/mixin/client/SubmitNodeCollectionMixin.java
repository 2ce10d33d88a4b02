/*
 * Intercepts item submission on the node collection so material-aware rendering can take over. At
 * the start of submitItem, every argument goes to MaterialItemRenderHooks.submitItem. A true
 * result cancels the vanilla method, while false lets it run unchanged, so the hook decides for
 * each item which path draws it.
 */
package fr.selretia.materialmaps.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import fr.selretia.materialmaps.render.item.MaterialItemRenderHooks;

import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollection;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.world.item.ItemDisplayContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SubmitNodeCollection.class)
public abstract class SubmitNodeCollectionMixin implements SubmitNodeCollector {
    @Inject(
            method = "submitItem",
            at = @At("HEAD"),
            cancellable = true
    )
    private void materialmaps$submitItem(
            PoseStack poseStack,
            ItemDisplayContext displayContext,
            int lightCoords,
            int overlayCoords,
            int outlineColor,
            int[] tintLayers,
            List<BakedQuad> quads,
            ItemStackRenderState.FoilType foilType,
            CallbackInfo ci
    ) {
        // Passes this as the collector. That type-checks because the mixin declares
        // SubmitNodeCollector, and at runtime this is the target SubmitNodeCollection itself.
        if (MaterialItemRenderHooks.submitItem(
                poseStack,
                this,
                displayContext,
                lightCoords,
                overlayCoords,
                outlineColor,
                tintLayers,
                quads,
                foilType
        )) {
            // Cancelling at HEAD skips the whole original body, so vanilla submits nothing for
            // this item.
            ci.cancel();
        }
    }
}
