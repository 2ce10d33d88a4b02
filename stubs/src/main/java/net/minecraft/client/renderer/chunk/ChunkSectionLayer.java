// Stand-in for Minecraft 26.2's ChunkSectionLayer (host); not the real class.
package net.minecraft.client.renderer.chunk;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.Locale;

import net.minecraft.resources.Identifier;

/** The terrain layers; each has a plain pipeline of its own. */
public enum ChunkSectionLayer {
    SOLID,
    CUTOUT,
    TRANSLUCENT,
    TRIPWIRE;

    private RenderPipeline pipeline;

    public RenderPipeline pipeline() {
        if (this.pipeline == null) {
            this.pipeline = RenderPipeline.builder()
                    .withLocation(Identifier.withDefaultNamespace("pipeline/" + name().toLowerCase(Locale.ROOT)))
                    .build();
        }
        return this.pipeline;
    }
}
