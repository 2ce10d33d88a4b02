/*
 * Provides one shared pipeline for normal-mapped blocks drawn with the entity vertex format, plus
 * a cached RenderType for each pair of base texture and normal map. renderType calls register
 * first, so the lazily created pipeline exists before createRenderType reads it.
 * clearRenderTypeCache drops only the render types and keeps the pipeline.
 */
package fr.selretia.materialmaps.shader;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.pipeline.DepthStencilState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import fr.selretia.materialmaps.mixin.client.RenderPipelinesInvoker;
import fr.selretia.materialmaps.mixin.client.RenderTypeInvoker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.BindGroupLayouts;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

public final class MaterialMapsBlockShader {
    private static final Identifier VERTEX_SHADER = Identifier.fromNamespaceAndPath("materialmaps", "core/materialmaps_block");
    private static final Identifier FRAGMENT_SHADER = Identifier.fromNamespaceAndPath("materialmaps", "core/materialmaps_block");
    private static final Map<RenderTypeKey, RenderType> RENDER_TYPES = new ConcurrentHashMap<>();
    private static RenderPipeline pipeline;

    private MaterialMapsBlockShader() {
    }

    /**
     * Synchronized so that concurrent first callers build and register only one pipeline. Later
     * calls stop at the null check.
     */
    public static synchronized void register() {
        if (pipeline == null) {
            pipeline = createPipeline();
        }
    }

    public static RenderType renderType(Identifier baseTexture, Identifier normalMap) {
        register();
        // Reads the static pipeline field that register set on the line above.
        return RENDER_TYPES.computeIfAbsent(new RenderTypeKey(baseTexture, normalMap), key -> createRenderType(key, pipeline));
    }

    public static void clearRenderTypeCache() {
        RENDER_TYPES.clear();
    }

    private static RenderPipeline createPipeline() {
        RenderPipeline built = RenderPipeline.builder()
            .withLocation(Identifier.fromNamespaceAndPath("materialmaps", "pipeline/block_normal"))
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
            .withCull(false)
            .withShaderDefine("ALPHA_CUTOUT", 0.1F)
            .build();

        return RenderPipelinesInvoker.materialmaps$register(built);
    }

    private static RenderType createRenderType(RenderTypeKey key, RenderPipeline renderPipeline) {
        // The base texture goes to Sampler0 and the normal map to Sampler1, with the lightmap
        // enabled. Every render type created here shares the same name and differs only in its
        // setup.
        RenderSetup setup = RenderSetup.builder(renderPipeline)
            .withTexture("Sampler0", key.baseTexture)
            .withTexture("Sampler1", key.normalMap)
            .useLightmap()
            .createRenderSetup();

        return RenderTypeInvoker.materialmaps$create("materialmaps_block_normal", setup);
    }

    /**
     * Equality covers both identifiers, so the same base texture paired with a different normal
     * map gets its own render type.
     */
    private record RenderTypeKey(Identifier baseTexture, Identifier normalMap) {
    }
}
