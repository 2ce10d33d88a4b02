// Stand-in for Minecraft 26.2's RenderPipelines (host); not the real class.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

/** The registry of pipelines known to the game. */
public final class RenderPipelines {
    private static final List<RenderPipeline> PIPELINES = new ArrayList<>();

    private RenderPipelines() {
    }

    private static RenderPipeline register(RenderPipeline pipeline) {
        synchronized (PIPELINES) {
            PIPELINES.add(pipeline);
        }
        return pipeline;
    }

    /** Host-internal: every registered pipeline, in registration order. */
    public static List<RenderPipeline> getPipelines() {
        synchronized (PIPELINES) {
            return List.copyOf(PIPELINES);
        }
    }
}
