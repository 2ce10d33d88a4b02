/*
 * Builds and caches render pipelines for the block material backend shader. There is one pipeline
 * for each combination of pass type, Sodium transform flag and the config values that become
 * shader defines. Each call to pipeline reads a fresh config snapshot and folds it into a
 * PipelineKey. A pipeline is created and registered only the first time its key is seen. Float
 * settings are quantized to thousandths, so close values share a pipeline and every key field can
 * be written into the pipeline location.
 */
package fr.selretia.materialmaps.shader;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.ColorTargetState;
import com.mojang.blaze3d.pipeline.DepthStencilState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.BlendFactor;
import com.mojang.blaze3d.platform.CompareOp;

import fr.selretia.materialmaps.MaterialMaps;
import fr.selretia.materialmaps.mixin.client.RenderPipelinesInvoker;
import fr.selretia.materialmaps.render.MaterialCelestialLightUniform;
import fr.selretia.materialmaps.render.MaterialParallaxDepth;
import fr.selretia.materialmaps.render.MaterialRenderConfigSnapshot;
import fr.selretia.materialmaps.render.block.mesh.MaterialTerrainVertexFormat;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.BindGroupLayouts;
import net.minecraft.resources.Identifier;

public final class MaterialBlockShader {
    private static final Identifier SHADER = Identifier.fromNamespaceAndPath("materialmaps", "core/materialmaps_block_backend");
    /**
     * Keyed by record value equality. computeIfAbsent on a ConcurrentHashMap lets render threads
     * share the cache without extra locking.
     */
    private static final Map<PipelineKey, RenderPipeline> PIPELINES = new ConcurrentHashMap<>();

    private MaterialBlockShader() {
    }

    public static RenderPipeline pipeline(boolean translucent) {
        return pipeline(translucent, false);
    }

    /**
     * The config is re-read on every call, so a changed setting gives a new key and a new pipeline
     * even without clearing the cache. Entries for older keys stay in the map until
     * clearPipelineCache runs.
     */
    public static RenderPipeline pipeline(boolean translucent, boolean sodiumTransform) {
        MaterialRenderConfigSnapshot config = MaterialRenderConfigSnapshot.from(MaterialMaps.getConfig());
        return PIPELINES.computeIfAbsent(PipelineKey.from(config, translucent, sodiumTransform), MaterialBlockShader::createPipeline);
    }

    public static void clearPipelineCache() {
        PIPELINES.clear();
    }

    private static RenderPipeline createPipeline(PipelineKey key) {
        // With debug mode 0 the color factors DST_COLOR and ZERO make the output src times dst, so
        // this pass multiplies shading onto what is already drawn. The alpha factors ZERO and ONE
        // keep the existing alpha. Any non-zero debug mode uses the default target, so debug
        // values are written directly instead of multiplied.
        ColorTargetState colorTarget = key.debugMode == 0
            ? new ColorTargetState(Optional.of(new BlendFunction(BlendFactor.DST_COLOR, BlendFactor.ZERO, BlendFactor.ZERO, BlendFactor.ONE)), GpuFormat.RGBA8_UNORM, 7)
            : ColorTargetState.DEFAULT;

        // The depth test EQUAL with depth writes off means only fragments already at the stored
        // depth are shaded. This pass therefore overlays geometry drawn earlier. The strength
        // defines divide by 1000 to undo quantize, for example 750 becomes 0.75.
        RenderPipeline pipeline = RenderPipeline.builder()
            .withLocation(key.location())
            .withVertexShader(SHADER)
            .withFragmentShader(SHADER)
            .withBindGroupLayout(BindGroupLayouts.GLOBALS)
            .withBindGroupLayout(BindGroupLayouts.FOG)
            .withBindGroupLayout(BindGroupLayouts.SAMPLER0_SAMPLER1)
            .withBindGroupLayout(BindGroupLayouts.PROJECTION)
            .withBindGroupLayout(BindGroupLayouts.CHUNK_SECTION)
            .withBindGroupLayout(MaterialCelestialLightUniform.LAYOUT)
            .withVertexBinding(0, MaterialTerrainVertexFormat.FORMAT)
            .withPrimitiveTopology(PrimitiveTopology.QUADS)
            .withCull(false)
            .withColorTargetState(colorTarget)
            .withDepthStencilState(new DepthStencilState(CompareOp.EQUAL, false))
            .withShaderDefine("MATERIALMAPS_BLOCK_DEBUG_MODE", key.debugMode)
            .withShaderDefine("MATERIALMAPS_TRANSLUCENT_PASS", key.translucent ? 1 : 0)
            .withShaderDefine("MATERIALMAPS_SODIUM_TRANSFORM", key.sodiumTransform ? 1 : 0)
            .withShaderDefine("MATERIALMAPS_NORMAL_STRENGTH", key.normalStrength / 1000.0F)
            .withShaderDefine("MATERIALMAPS_AMBIENT_STRENGTH", key.ambientStrength / 1000.0F)
            .withShaderDefine("MATERIALMAPS_DIRECTIONAL_STRENGTH", key.directionalStrength / 1000.0F)
            .withShaderDefine("MATERIALMAPS_PARALLAX", key.parallax ? 1 : 0)
            .withShaderDefine("MATERIALMAPS_PARALLAX_DEPTH", MaterialParallaxDepth.toUvFraction(key.parallaxDepthScale / 1000.0F))
            .withShaderDefine("MATERIALMAPS_PARALLAX_EDGE_SHADOWS", key.parallaxEdgeShadows ? 1 : 0)
            .withShaderDefine("MATERIALMAPS_TEXEL_DDA", key.texelDda ? 1 : 0)
            .build();

        // The pipeline returned by registration is the one cached and handed out, not the locally
        // built instance.
        RenderPipeline registered = RenderPipelinesInvoker.materialmaps$register(pipeline);
        MaterialMaps.LOGGER.info("MaterialMaps registered parallel block pipeline {}.", registered.getLocation());
        return registered;
    }

    private record PipelineKey(boolean translucent, boolean sodiumTransform, boolean parallax, boolean parallaxEdgeShadows, boolean texelDda, int debugMode, int normalStrength, int ambientStrength, int directionalStrength, int parallaxDepthScale) {
        private static PipelineKey from(MaterialRenderConfigSnapshot config, boolean translucent, boolean sodiumTransform) {
            // Parallax is folded into one flag here: it is on only when height maps, parallax and
            // the pass's support all agree. A pass that cannot use parallax therefore shares a
            // key, and a location without "_pom", whatever the parallax setting.
            return new PipelineKey(translucent, sodiumTransform,
                config.enableHeightMaps() && config.enableParallax() && MaterialParallaxDepth.supportsTerrainPass(translucent), config.enableParallaxEdgeShadows(), config.enableTexelDda(),
                config.blockNormalDebugMode().shaderValue(), quantize(config.normalStrength()), quantize(config.ambientStrength()), quantize(config.directionalStrength()), quantize(config.parallaxDepthScale()));
        }

        private Identifier location() {
            // Every key field appears in the name, so distinct keys give distinct locations. For
            // example, opaque, Sodium, edges on, debug 0, normal 1000, ambient 500, directional
            // 750 and depth 40 give
            // "pipeline/block_backend_opaque_sodium_edges_d0_n1000_a500_l750_p40".
            return Identifier.fromNamespaceAndPath(
                "materialmaps",
                "pipeline/block_backend_" + (translucent ? "translucent" : "opaque") + (sodiumTransform ? "_sodium" : "") + (parallax ? "_pom" : "")
                    + (parallaxEdgeShadows ? "_edges" : "") + (texelDda ? "_dda" : "") + "_d" + debugMode + "_n" + normalStrength + "_a" + ambientStrength + "_l" + directionalStrength
                    + "_p" + parallaxDepthScale
            );
        }

        /**
         * Scales to thousandths and rounds. For example 0.0504 becomes 50, -0.2 is clamped to 0,
         * and NaN or infinity becomes 0, so the key is always a non-negative int.
         */
        private static int quantize(float value) {
            return Float.isFinite(value) ? Math.max(0, Math.round(value * 1000.0F)) : 0;
        }
    }
}
