// Stand-in for Minecraft 26.2's RenderPipelines (host); not the real class.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

/** Where pipelines are registered; nothing reads them back. */
public final class RenderPipelines {
    private static RenderPipeline register(RenderPipeline pipeline) {
        return pipeline;
    }
}
