/*
 * Swaps Sodium terrain pipelines for normal-mapped copies and binds the block normal atlas during
 * the pass. It is gated by the same check as the vanilla terrain path,
 * MaterialMapsTerrainShader.shouldUseTerrainPipeline. Each derived pipeline is keyed by the Sodium
 * pipeline's location plus quantized config values. It copies Sodium's cull, depth, topology,
 * vertex binding, color target and defines, but uses this mod's shader and bind group. A failure
 * while binding the atlas disables the hooks for the session instead of propagating.
 */
package fr.selretia.materialmaps.shader;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.pipeline.BindGroupLayout;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.shaders.UniformType;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import fr.selretia.materialmaps.MaterialMaps;
import fr.selretia.materialmaps.debug.MaterialRenderStats;
import fr.selretia.materialmaps.mixin.client.RenderPipelinesInvoker;
import fr.selretia.materialmaps.render.MaterialRenderConfigSnapshot;
import fr.selretia.materialmaps.render.block.chunk.MaterialBlockNormalAtlas;
import fr.selretia.materialmaps.render.block.chunk.MaterialChunkMeshHooks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderDefines;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.Identifier;

public final class MaterialMapsSodiumTerrainShader {
    private static final Identifier SHADER = Identifier.fromNamespaceAndPath("materialmaps", "core/materialmaps_sodium_terrain");
    /**
     * These sampler and uniform names must match the ones declared in the shader. bindNormalAtlas
     * fills u_MaterialMapsNormalTex.
     */
    private static final BindGroupLayout BIND_GROUP = BindGroupLayout.builder()
        .withSampler("u_LightTex")
        .withSampler("u_BlockTex")
        .withSampler("u_MaterialMapsNormalTex")
        .withUniform("u_Globals", UniformType.UNIFORM_BUFFER)
        .withUniform("u_SectionTimeInfo", UniformType.TEXEL_BUFFER, GpuFormat.R32_SINT)
        .build();
    private static final Map<SodiumPipelineKey, RenderPipeline> PIPELINES = new ConcurrentHashMap<>();
    /**
     * A one-shot flag for the "enabled" log line, reset by clearPipelineCache.
     */
    private static volatile boolean loggedEnabled;

    private MaterialMapsSodiumTerrainShader() {
    }

    /**
     * When the gate is off, the Sodium pipeline comes back unchanged, so callers can always use
     * the result.
     */
    public static RenderPipeline pipelineFor(RenderPipeline sodiumPipeline) {
        if (!MaterialMapsTerrainShader.shouldUseTerrainPipeline()) {
            return sodiumPipeline;
        }

        MaterialRenderConfigSnapshot config = MaterialRenderConfigSnapshot.from(MaterialMaps.getConfig());
        SodiumPipelineKey key = SodiumPipelineKey.from(sodiumPipeline, config);
        // The mapping lambda ignores its argument and builds from the captured Sodium pipeline as
        // the template.
        RenderPipeline materialPipeline = PIPELINES.computeIfAbsent(key, ignored -> createPipeline(sodiumPipeline, key));
        // Counted on every call that returns a replacement, not only when a pipeline is created.
        MaterialRenderStats.recordBlockTerrainPipelineUse();
        if (!loggedEnabled) {
            loggedEnabled = true;
            MaterialMaps.LOGGER.info("MaterialMaps Sodium terrain normal-map pipeline enabled.");
        }
        return materialPipeline;
    }

    /**
     * The sampler passed in is reused for the normal atlas. The vanilla path picks its own sampler
     * instead.
     */
    public static void bindNormalAtlas(RenderPass renderPass, GpuSampler sampler) {
        if (!MaterialMapsTerrainShader.shouldUseTerrainPipeline()) {
            return;
        }

        try {
            AbstractTexture texture = Minecraft.getInstance().getTextureManager().getTexture(MaterialBlockNormalAtlas.LOCATION);
            GpuTextureView textureView = texture.getTextureView();
            // A missing view is turned into an exception so that it takes the same disable path as
            // any other failure.
            if (textureView == null) {
                throw new IllegalStateException("block normal atlas texture view is not available");
            }

            renderPass.bindTexture("u_MaterialMapsNormalTex", textureView, sampler);
            MaterialRenderStats.recordBlockTerrainNormalAtlasBind();
        } catch (RuntimeException exception) {
            // Once hooks are disabled for the session, shouldUseTerrainPipeline returns false.
            // Both pipelineFor and this method then become no-ops.
            MaterialChunkMeshHooks.disableForSession("Sodium terrain normal atlas binding", exception);
        }
    }

    public static void clearPipelineCache() {
        PIPELINES.clear();
        loggedEnabled = false;
    }

    private static RenderPipeline createPipeline(RenderPipeline sodiumPipeline, SodiumPipelineKey key) {
        RenderPipeline.Builder builder = RenderPipeline.builder()
            .withLocation(key.location())
            .withVertexShader(SHADER)
            .withFragmentShader(SHADER)
            .withBindGroupLayout(BIND_GROUP)
            .withCull(sodiumPipeline.isCull())
            .withDepthStencilState(sodiumPipeline.getDepthStencilState())
            .withPrimitiveTopology(sodiumPipeline.getPrimitiveTopology())
            .withVertexBinding(0, sodiumPipeline.getVertexFormatBinding(0))
            .withShaderDefine("MATERIALMAPS_BLOCK_DEBUG_MODE", key.debugMode())
            .withShaderDefine("MATERIALMAPS_NORMAL_STRENGTH", key.normalStrength() / 1000.0F)
            .withShaderDefine("MATERIALMAPS_DIRECTIONAL_STRENGTH", key.directionalStrength() / 1000.0F);

        // The color target is copied only when the Sodium pipeline declares one. Otherwise the
        // builder keeps its default.
        if (sodiumPipeline.getColorTargetStates().length > 0) {
            builder.withColorTargetState(sodiumPipeline.getColorTargetState());
        }
        // Sodium's defines are added after this mod's own defines.
        copyShaderDefines(sodiumPipeline.getShaderDefines(), builder);
        RenderPipeline pipeline = builder.build();

        RenderPipeline registered = RenderPipelinesInvoker.materialmaps$register(pipeline);
        MaterialMaps.LOGGER.info("MaterialMaps registered Sodium terrain pipeline {}.", registered.getLocation());
        return registered;
    }

    private static void copyShaderDefines(ShaderDefines defines, RenderPipeline.Builder builder) {
        for (String flag : defines.flags()) {
            builder.withShaderDefine(flag);
        }

        // Value defines are re-added as floats, so "1" becomes 1.0F. A value that does not parse
        // is skipped and logged at debug level, so it is missing from the derived pipeline.
        for (Map.Entry<String, String> entry : defines.values().entrySet()) {
            try {
                builder.withShaderDefine(entry.getKey(), Float.parseFloat(entry.getValue()));
            } catch (NumberFormatException exception) {
                MaterialMaps.LOGGER.debug("Skipping non-numeric Sodium shader define {}={}.", entry.getKey(), entry.getValue());
            }
        }
    }

    private record SodiumPipelineKey(Identifier baseLocation, int debugMode, int normalStrength, int directionalStrength) {
        private static SodiumPipelineKey from(RenderPipeline pipeline, MaterialRenderConfigSnapshot config) {
            return new SodiumPipelineKey(
                pipeline.getLocation(),
                config.blockNormalDebugMode().shaderValue(),
                quantize(config.normalStrength()),
                quantize(config.directionalStrength())
            );
        }

        private Identifier location() {
            // Dots and slashes are replaced so the source identifier fits into a single path
            // segment. For example, namespace "a.b" with path "x/y", debug 0, normal 1000 and
            // directional 500 gives "pipeline/materialmaps_sodium_a_b_x_y_d0_n1000_l500".
            String safeNamespace = baseLocation.getNamespace().replace('.', '_');
            String safePath = baseLocation.getPath().replace('/', '_');
            return Identifier.fromNamespaceAndPath(
                "materialmaps",
                "pipeline/materialmaps_sodium_" + safeNamespace + "_" + safePath + "_d" + debugMode
                    + "_n" + normalStrength + "_l" + directionalStrength
            );
        }

        /**
         * Thousandths, clamped at 0; NaN and infinity give 0. For example 0.35 becomes 350.
         */
        private static int quantize(float value) {
            if (!Float.isFinite(value)) {
                return 0;
            }
            return Math.max(0, Math.round(value * 1000.0F));
        }
    }
}
