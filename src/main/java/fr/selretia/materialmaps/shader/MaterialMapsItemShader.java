/*
 * Builds and caches GPU pipelines and render types that draw items with a base texture plus a
 * normal map through one custom item shader. Pipelines are keyed by the material format flag and
 * the item parallax settings, read from config at call time. Render types are keyed by the texture
 * pair plus that pipeline key, so a config change adds new entries rather than replacing old ones.
 * renderType makes sure the plain pipeline for the current config exists, then finds or builds the
 * pipeline and render type it needs. The two caches are emptied independently: clearing pipelines
 * leaves RENDER_TYPES untouched.
 */
package fr.selretia.materialmaps.shader;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.pipeline.DepthStencilState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import fr.selretia.materialmaps.MaterialMaps;
import fr.selretia.materialmaps.format.MaterialFormat;
import fr.selretia.materialmaps.mixin.client.RenderPipelinesInvoker;
import fr.selretia.materialmaps.mixin.client.RenderTypeInvoker;
import fr.selretia.materialmaps.render.MaterialParallaxDepth;
import fr.selretia.materialmaps.render.MaterialRenderConfigSnapshot;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.BindGroupLayouts;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

public final class MaterialMapsItemShader {
    private static final Identifier VERTEX_SHADER = Identifier.fromNamespaceAndPath("materialmaps", "core/materialmaps_item");
    private static final Identifier FRAGMENT_SHADER = Identifier.fromNamespaceAndPath("materialmaps", "core/materialmaps_item");
    /**
     * Each render type embeds a pipeline, so the two maps can drift apart after clear() until
     * clearRenderTypeCache() is also called.
     */
    private static final Map<RenderTypeKey, RenderType> RENDER_TYPES = new ConcurrentHashMap<>();
    private static final Map<PipelineKey, RenderPipeline> PIPELINES = new ConcurrentHashMap<>();

    private MaterialMapsItemShader() {
    }

    /**
     * Always warms the non-LabPBR pipeline for the current config; synchronized guards only this
     * method, while the maps themselves are concurrent.
     */
    public static synchronized void register() {
        PIPELINES.computeIfAbsent(currentPipelineKey(false), MaterialMapsItemShader::createPipeline);
    }

    public static RenderType renderType(Identifier baseTexture, Identifier normalMap, MaterialFormat format) {
        register();
        // Only LABPBR_1_3 selects the LabPBR variant; any other format, including null, falls back
        // to the plain pipeline.
        boolean labPbr = format == MaterialFormat.LABPBR_1_3;
        PipelineKey pipelineKey = currentPipelineKey(labPbr);
        // The pipeline is looked up or built only inside the mapping function, so a cache hit on
        // the render type never touches PIPELINES.
        return RENDER_TYPES.computeIfAbsent(
                new RenderTypeKey(baseTexture, normalMap, pipelineKey),
                key -> createRenderType(key, PIPELINES.computeIfAbsent(pipelineKey, MaterialMapsItemShader::createPipeline))
        );
    }

    public static void clearRenderTypeCache() {
        RENDER_TYPES.clear();
    }

    public static void clear() {
        PIPELINES.clear();
    }

    /**
     * The depth scale is stored as rounded thousandths so keys compare exactly: 0.25 and 0.2504
     * both become 250 and share one pipeline. Edge shadows are copied as-is even when parallax is
     * off, so toggling them still yields a distinct key.
     */
    private static PipelineKey currentPipelineKey(boolean labPbr) {
        MaterialRenderConfigSnapshot config = MaterialRenderConfigSnapshot.from(MaterialMaps.getConfig());
        boolean parallax = config.enableHeightMaps() && config.enableItemParallax();
        return new PipelineKey(
                labPbr,
                parallax,
                config.enableItemParallaxEdgeShadows(),
                Math.round(config.itemParallaxDepthScale() * 1000.0F)
        );
    }

    /**
     * The location name encodes every key field, and the depth define is recovered from the
     * thousandths stored in the key.
     */
    private static RenderPipeline createPipeline(PipelineKey key) {
        // For example, with LabPBR on, parallax on, edge shadows off and scale 250, the location
        // is item_labpbr_pom_p250, and the depth define is toUvFraction(0.25).
        RenderPipeline pipeline = RenderPipeline.builder()
                .withLocation(Identifier.fromNamespaceAndPath("materialmaps", "pipeline/item_" + (key.labPbr ? "labpbr" : "plain")
                        + (key.parallax ? "_pom" : "") + (key.parallaxEdgeShadows ? "_edges" : "") + "_p" + key.parallaxDepthScale))
                .withVertexShader(VERTEX_SHADER)
                .withFragmentShader(FRAGMENT_SHADER)
                .withBindGroupLayout(BindGroupLayouts.GLOBALS)
                .withBindGroupLayout(BindGroupLayouts.MATRICES_PROJECTION)
                .withBindGroupLayout(BindGroupLayouts.FOG)
                .withBindGroupLayout(BindGroupLayouts.LIGHTING)
                .withBindGroupLayout(BindGroupLayouts.SAMPLER0_SAMPLER1_SAMPLER2)
                .withVertexBinding(0, DefaultVertexFormat.ENTITY)
                .withPrimitiveTopology(PrimitiveTopology.QUADS)
                .withDepthStencilState(DepthStencilState.DEFAULT)
                .withCull(true)
                .withShaderDefine("ALPHA_CUTOUT", 0.1F)
                .withShaderDefine("MATERIALMAPS_LABPBR", key.labPbr ? 1 : 0)
                .withShaderDefine("MATERIALMAPS_ITEM_PARALLAX", key.parallax ? 1 : 0)
                .withShaderDefine(
                        "MATERIALMAPS_ITEM_PARALLAX_DEPTH",
                        MaterialParallaxDepth.toUvFraction(key.parallaxDepthScale / 1000.0F)
                )
                .withShaderDefine("MATERIALMAPS_ITEM_PARALLAX_EDGE_SHADOWS", key.parallaxEdgeShadows ? 1 : 0)
                .build();
        // The value stored in PIPELINES is whatever the registration invoker returns, not the
        // local builder result.
        return RenderPipelinesInvoker.materialmaps$register(pipeline);
    }

    private static RenderType createRenderType(RenderTypeKey key, RenderPipeline pipeline) {
        // The base texture feeds Sampler0 and the normal map feeds Sampler1, matching the sampler
        // bind group declared on the pipeline.
        RenderSetup setup = RenderSetup.builder(pipeline)
                .withTexture("Sampler0", key.baseTexture())
                .withTexture("Sampler1", key.normalMap())
                .useLightmap()
                .createRenderSetup();
        // Every render type gets the same name; instances differ only by their setup.
        return RenderTypeInvoker.materialmaps$create("materialmaps_item_normal", setup);
    }

    /**
     * Record equality makes identical texture pairs under the same pipeline settings share one
     * cached render type.
     */
    private record RenderTypeKey(Identifier baseTexture, Identifier normalMap, PipelineKey pipelineKey) {
    }

    /**
     * The depth scale is an int in thousandths, so float noise cannot split entries.
     */
    private record PipelineKey(boolean labPbr, boolean parallax, boolean parallaxEdgeShadows, int parallaxDepthScale) {
    }
}
