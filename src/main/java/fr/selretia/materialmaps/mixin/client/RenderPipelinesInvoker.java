/*
 * Mixin static invoker for RenderPipelines.register. Mixin replaces the body when it applies, so
 * the AssertionError is only thrown if the mixin did not apply.
 */
package fr.selretia.materialmaps.mixin.client;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.renderer.RenderPipelines;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(RenderPipelines.class)
public interface RenderPipelinesInvoker {
    @Invoker("register")
    static RenderPipeline materialmaps$register(RenderPipeline pipeline) {
        throw new AssertionError();
    }
}
