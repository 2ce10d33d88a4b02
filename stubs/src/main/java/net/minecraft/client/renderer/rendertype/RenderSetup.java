// Stand-in for Minecraft 26.2's RenderSetup (host); not the real class.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/** What a render type draws with: its pipeline, textures by sampler name, and whether it uses the lightmap. */
public final class RenderSetup {
    private final Map<String, Identifier> textures;

    /**
     * The pipeline and useLightmap are dropped and only textures are kept, unlike Minecraft's
     * RenderSetup, which keeps both.
     */
    private RenderSetup(RenderPipeline pipeline, Map<String, Identifier> textures, boolean useLightmap) {
        this.textures = Collections.unmodifiableMap(new LinkedHashMap<>(textures));
    }

    public static RenderSetupBuilder builder(RenderPipeline pipeline) {
        return new RenderSetupBuilder(pipeline);
    }

    /** Host-internal. */
    public Map<String, Identifier> textures() {
        return this.textures;
    }

    public static final class RenderSetupBuilder {
        private final RenderPipeline pipeline;
        private final Map<String, Identifier> textures = new LinkedHashMap<>();
        private boolean useLightmap;

        private RenderSetupBuilder(RenderPipeline pipeline) {
            this.pipeline = pipeline;
        }

        public RenderSetupBuilder withTexture(String sampler, Identifier texture) {
            this.textures.put(sampler, texture);
            return this;
        }

        public RenderSetupBuilder useLightmap() {
            this.useLightmap = true;
            return this;
        }

        public RenderSetup createRenderSetup() {
            return new RenderSetup(this.pipeline, this.textures, this.useLightmap);
        }
    }
}
