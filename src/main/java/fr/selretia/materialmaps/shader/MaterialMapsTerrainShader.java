/*
 * Supplies normal-mapped replacements for the solid and cutout chunk-section pipelines and binds
 * the block normal atlas into Sampler1. shouldUseTerrainPipeline is the shared gate, also used by
 * the Sodium path. It requires the session not to be disabled, block prototype and vanilla
 * fallback to be enabled, and the atlas to be ready with at least one copied normal map. Pipelines
 * are cached per layer and per quantized config. clearPipelineCache empties the cache and re-arms
 * the enable log.
 */
package fr.selretia.materialmaps.shader;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.pipeline.DepthStencilState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import fr.selretia.materialmaps.MaterialMaps;
import fr.selretia.materialmaps.debug.MaterialRenderStats;
import fr.selretia.materialmaps.mixin.client.RenderPipelinesInvoker;
import fr.selretia.materialmaps.render.MaterialRenderConfigSnapshot;
import fr.selretia.materialmaps.render.block.chunk.MaterialBlockNormalAtlas;
import fr.selretia.materialmaps.render.block.chunk.MaterialChunkMeshHooks;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BindGroupLayouts;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.Identifier;

public final class MaterialMapsTerrainShader {
    private static final Identifier TERRAIN_SHADER = Identifier.fromNamespaceAndPath("materialmaps", "core/materialmaps_terrain");
    private static final Map<TerrainPipelineKey, RenderPipeline> PIPELINES = new ConcurrentHashMap<>();
    private static volatile boolean loggedEnabled;

    private MaterialMapsTerrainShader() {
    }

    /**
     * Null means "no replacement", returned when the gate is off or the layer is not solid or
     * cutout; callers keep their own pipeline then.
     */
    public static RenderPipeline pipelineFor(ChunkSectionLayer layer) {
        if (!shouldUseTerrainPipeline() || !isSupportedLayer(layer)) {
            return null;
        }
        MaterialRenderConfigSnapshot config = MaterialRenderConfigSnapshot.from(MaterialMaps.getConfig());
        TerrainPipelineKey key = TerrainPipelineKey.from(layer, config);
        return PIPELINES.computeIfAbsent(key, MaterialMapsTerrainShader::createPipeline);
    }

    public static void bindNormalAtlas(RenderPass renderPass, GpuSampler baseSampler) {
        if (!shouldUseTerrainPipeline()) {
            return;
        }

        try {
            AbstractTexture texture = Minecraft.getInstance().getTextureManager().getTexture(MaterialBlockNormalAtlas.LOCATION);
            GpuTextureView textureView = texture.getTextureView();
            if (textureView == null) {
                throw new IllegalStateException("block normal atlas texture view is not available");
            }

            // The normal atlas is always sampled with a nearest-filtered, clamp-to-edge sampler,
            // whatever sampler the base texture uses.
            GpuSampler normalSampler = RenderSystem.getSamplerCache().getClampToEdge(FilterMode.NEAREST, false);
            renderPass.bindTexture("Sampler1", textureView, normalSampler);
            MaterialRenderStats.recordBlockTerrainNormalAtlasBind();
        } catch (RuntimeException exception) {
            // Any runtime failure here disables the chunk mesh hooks for the session, which turns
            // the gate off for both terrain paths.
            MaterialChunkMeshHooks.disableForSession("terrain normal atlas binding", exception);
        }
    }

    /**
     * Recomputed on every call from a fresh config snapshot and atlas summary, so toggling a
     * setting or atlas readiness takes effect on the next call.
     */
    public static boolean shouldUseTerrainPipeline() {
        MaterialRenderConfigSnapshot config = MaterialRenderConfigSnapshot.from(MaterialMaps.getConfig());
        MaterialBlockNormalAtlas.Summary atlas = MaterialBlockNormalAtlas.summary();
        boolean enabled = !MaterialChunkMeshHooks.disabledForSession()
            && config.blockPrototypeEnabled()
            && config.vanillaFallback()
            && atlas.ready()
            && atlas.copied() > 0;
        // The log fires once after startup or after each clearPipelineCache, on the first call
        // that finds the gate open.
        if (enabled && !loggedEnabled) {
            loggedEnabled = true;
            MaterialMaps.LOGGER.info(
                "MaterialMaps terrain normal-map pipeline enabled with atlas {} ({} copied normal maps).",
                atlas.texture(),
                atlas.copied()
            );
        }
        return enabled;
    }

    public static void clearPipelineCache() {
        PIPELINES.clear();
        loggedEnabled = false;
    }

    private static boolean isSupportedLayer(ChunkSectionLayer layer) {
        // Translucent and all other layers get no replacement.
        return layer == ChunkSectionLayer.SOLID || layer == ChunkSectionLayer.CUTOUT;
    }

    private static RenderPipeline createPipeline(TerrainPipelineKey key) {
        RenderPipeline.Builder builder = RenderPipeline.builder()
            .withLocation(key.location())
            .withVertexShader(TERRAIN_SHADER)
            .withFragmentShader(TERRAIN_SHADER)
            .withBindGroupLayout(BindGroupLayouts.GLOBALS)
            .withBindGroupLayout(BindGroupLayouts.FOG)
            .withBindGroupLayout(BindGroupLayouts.LIGHTING)
            .withBindGroupLayout(BindGroupLayouts.SAMPLER0_SAMPLER1_SAMPLER2)
            .withBindGroupLayout(BindGroupLayouts.PROJECTION)
            .withBindGroupLayout(BindGroupLayouts.CHUNK_SECTION)
            .withVertexBinding(0, DefaultVertexFormat.BLOCK)
            .withPrimitiveTopology(PrimitiveTopology.QUADS)
            .withDepthStencilState(DepthStencilState.DEFAULT)
            .withShaderDefine("MATERIALMAPS_BLOCK_DEBUG_MODE", key.debugMode())
            .withShaderDefine("MATERIALMAPS_NORMAL_STRENGTH", key.normalStrength() / 1000.0F)
            .withShaderDefine("MATERIALMAPS_DIRECTIONAL_STRENGTH", key.directionalStrength() / 1000.0F);

        // Only the cutout key adds ALPHA_CUTOUT at 0.5. The solid pipeline has no alpha cutoff
        // define.
        if (key.cutout()) {
            builder.withShaderDefine("ALPHA_CUTOUT", 0.5F);
        }

        RenderPipeline pipeline = builder.build();

        RenderPipeline registered = RenderPipelinesInvoker.materialmaps$register(pipeline);
        MaterialMaps.LOGGER.info("MaterialMaps registered terrain pipeline {}.", registered.getLocation());
        return registered;
    }

    /**
     * The lowercased layer name keeps the solid and cutout pipelines apart. For example, a cutout
     * layer with debug 0, normal 1000 and directional 500 gives
     * "pipeline/materialmaps_cutout_terrain_d0_n1000_l500".
     */
    private record TerrainPipelineKey(String layerName, boolean cutout, int debugMode, int normalStrength, int directionalStrength) {
        private static TerrainPipelineKey from(ChunkSectionLayer layer, MaterialRenderConfigSnapshot config) {
            return new TerrainPipelineKey(
                layer.name().toLowerCase(Locale.ROOT),
                layer == ChunkSectionLayer.CUTOUT,
                config.blockNormalDebugMode().shaderValue(),
                quantize(config.normalStrength()),
                quantize(config.directionalStrength())
            );
        }

        private Identifier location() {
            return Identifier.fromNamespaceAndPath(
                "materialmaps",
                "pipeline/materialmaps_" + layerName + "_terrain_d" + debugMode
                    + "_n" + normalStrength + "_l" + directionalStrength
            );
        }

        /**
         * Same rule as the other shader keys: for example 1.2 becomes 1200, negatives become 0,
         * and non-finite values become 0.
         */
        private static int quantize(float value) {
            if (!Float.isFinite(value)) {
                return 0;
            }
            return Math.max(0, Math.round(value * 1000.0F));
        }
    }
}
