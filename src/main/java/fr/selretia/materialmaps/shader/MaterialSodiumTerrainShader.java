/*
 * Chooses whether Sodium terrain should draw through the material shader, and builds a cached
 * pipeline per render pass and config. shouldUseMaterialPipeline requires the block feature flag
 * and a ready normal atlas, then defers to the Sodium policy with the Iris shader-pack state. It
 * logs the Iris fallback once per run of refusals. pipeline() marks the shader active and derives
 * a key from config values quantized to thousandths plus the pass's translucency and discard
 * traits. create() turns that key into a location name and shader defines. clear() resets both the
 * active flag and the cache, while deactivate() resets only the flag.
 */
package fr.selretia.materialmaps.shader;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.pipeline.BindGroupLayout;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.ColorTargetState;
import com.mojang.blaze3d.pipeline.DepthStencilState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.shaders.UniformType;

import fr.selretia.materialmaps.MaterialMaps;
import fr.selretia.materialmaps.compat.IrisPresence;
import fr.selretia.materialmaps.compat.sodium.SodiumMaterialPipelinePolicy;
import fr.selretia.materialmaps.mixin.client.RenderPipelinesInvoker;
import fr.selretia.materialmaps.render.MaterialParallaxDepth;
import fr.selretia.materialmaps.render.MaterialRenderConfigSnapshot;
import fr.selretia.materialmaps.render.block.chunk.MaterialBlockNormalAtlas;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import net.caffeinemc.mods.sodium.client.render.chunk.terrain.TerrainRenderPass;
import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkMeshFormats;
import net.minecraft.resources.Identifier;

public final class MaterialSodiumTerrainShader {
    private static final Identifier SHADER = Identifier.fromNamespaceAndPath("materialmaps", "sodium/block_layer_material");
    /**
     * Every pipeline built here uses this layout: light, block and normal samplers, a globals
     * buffer, a per-section time texel buffer of signed 32-bit ints, and a light uniform buffer.
     */
    public static final BindGroupLayout BIND_GROUP = BindGroupLayout.builder()
            .withSampler("u_LightTex")
            .withSampler("u_BlockTex")
            .withSampler("u_NormalTex")
            .withUniform("u_Globals", UniformType.UNIFORM_BUFFER)
            .withUniform("u_SectionTimeInfo", UniformType.TEXEL_BUFFER, GpuFormat.R32_SINT)
            .withUniform("MaterialMapsLight", UniformType.UNIFORM_BUFFER)
            .build();
    private static final Map<Key, RenderPipeline> CACHE = new ConcurrentHashMap<>();
    /**
     * Ensures the Iris fallback message is logged once per stretch of refusals; any other outcome
     * re-arms it.
     */
    private static final AtomicBoolean IRIS_FALLBACK_LOGGED = new AtomicBoolean();
    /**
     * Volatile because pipeline() sets it and active() may read it from another thread.
     */
    private static volatile boolean active;

    private MaterialSodiumTerrainShader() {
    }

    public static boolean shouldUseMaterialPipeline() {
        MaterialRenderConfigSnapshot config = MaterialRenderConfigSnapshot.from(MaterialMaps.getConfig());
        boolean renderingEnabled = config.blockPrototypeEnabled();
        boolean atlasReady = MaterialBlockNormalAtlas.summary().ready();
        // The policy is consulted only when both the config flag and the atlas are ready;
        // otherwise the method returns false without checking Iris.
        if (renderingEnabled && atlasReady) {
            boolean irisShaderPackActive = IrisPresence.isShaderPackInUse();
            if (!SodiumMaterialPipelinePolicy.shouldUse(renderingEnabled, atlasReady, irisShaderPackActive)) {
                // compareAndSet lets exactly one caller log, even if several refusals race.
                if (IRIS_FALLBACK_LOGGED.compareAndSet(false, true)) {
                    MaterialMaps.LOGGER.info("MaterialMaps Sodium block rendering disabled while an Iris shader pack is active.");
                }
                return false;
            }

            // Resetting here means a later Iris refusal will log again.
            IRIS_FALLBACK_LOGGED.set(false);
            return true;
        }

        IRIS_FALLBACK_LOGGED.set(false);
        return false;
    }

    public static boolean active() {
        return active;
    }

    public static void deactivate() {
        active = false;
    }

    public static RenderPipeline pipeline(TerrainRenderPass pass) {
        // Set on every call, including cache hits, before the key is built.
        active = true;
        MaterialRenderConfigSnapshot config = MaterialRenderConfigSnapshot.from(MaterialMaps.getConfig());
        boolean parallax = config.enableHeightMaps() && config.enableParallax();
        // Float settings are rounded to thousandths so the key compares exactly. A normal strength
        // of 1.25 becomes 1250, and create() divides it back to 1.25 for the define.
        Key key = new Key(
                config.blockPrototypeEnabled(),
                parallax,
                config.enableParallaxEdgeShadows(),
                config.enableTexelDda(),
                pass.isTranslucent(),
                pass.supportsFragmentDiscard(),
                config.blockNormalDebugMode().shaderValue(),
                Math.round(config.normalStrength() * 1000.0F),
                Math.round(config.ambientStrength() * 1000.0F),
                Math.round(config.directionalStrength() * 1000.0F),
                Math.round(config.parallaxDepthScale() * 1000.0F)
        );
        // A change to any key field builds and registers a new pipeline; old ones stay cached
        // until clear().
        return CACHE.computeIfAbsent(key, MaterialSodiumTerrainShader::create);
    }

    /**
     * Translucent passes get the translucent blend function on an RGBA8 target, and all other
     * passes get the default colour target.
     */
    private static RenderPipeline create(Key key) {
        // For example, with the feature on, no parallax, a translucent pass, debug 0, normal 1000,
        // ambient 500, directional 750 and scale 250, the location is
        // sodium_material_on_translucent_d0_n1000_a500_l750_p250.
        RenderPipeline.Builder builder = RenderPipeline.builder()
                .withLocation(Identifier.fromNamespaceAndPath("materialmaps", "pipeline/sodium_material_" + (key.enabled ? "on" : "off")
                        + (key.parallax ? "_pom" : "") + (key.parallaxEdgeShadows ? "_edges" : "") + (key.texelDda ? "_dda" : "")
                        + (key.translucent ? "_translucent" : "") + (key.discard ? "_discard" : "") + "_d" + key.debug + "_n" + key.normal
                        + "_a" + key.ambient + "_l" + key.directional + "_p" + key.parallaxDepthScale))
                .withBindGroupLayout(BIND_GROUP)
                .withCull(true)
                .withVertexShader(SHADER)
                .withFragmentShader(SHADER)
                .withDepthStencilState(DepthStencilState.DEFAULT)
                .withPrimitiveTopology(PrimitiveTopology.QUADS)
                .withVertexBinding(0, ChunkMeshFormats.COMPACT.getVertexFormat())
                .withColorTargetState(key.translucent
                        ? new ColorTargetState(Optional.of(BlendFunction.TRANSLUCENT), GpuFormat.RGBA8_UNORM, -1)
                        : ColorTargetState.DEFAULT)
                .withShaderDefine("USE_VERTEX_COMPRESSION")
                .withShaderDefine("USE_FOG")
                .withShaderDefine("MATERIALMAPS_ENABLED", key.enabled ? 1 : 0)
                .withShaderDefine("MATERIALMAPS_BLOCK_DEBUG_MODE", key.debug)
                .withShaderDefine("MATERIALMAPS_PARALLAX", key.parallax ? 1 : 0)
                .withShaderDefine("MATERIALMAPS_PARALLAX_DEPTH", MaterialParallaxDepth.toUvFraction(key.parallaxDepthScale / 1000.0F))
                .withShaderDefine("MATERIALMAPS_PARALLAX_EDGE_SHADOWS", key.parallaxEdgeShadows ? 1 : 0)
                .withShaderDefine("MATERIALMAPS_TEXEL_DDA", key.texelDda ? 1 : 0)
                .withShaderDefine("MATERIALMAPS_NORMAL_STRENGTH", key.normal / 1000.0F)
                .withShaderDefine("MATERIALMAPS_AMBIENT_STRENGTH", key.ambient / 1000.0F)
                .withShaderDefine("MATERIALMAPS_DIRECTIONAL_STRENGTH", key.directional / 1000.0F);
        // Translucency wins over discard, so a translucent pass always cuts at 0.01. An opaque
        // pass with discard cuts at 0.5. A pass with neither gets no ALPHA_CUTOUT define at all.
        if (key.translucent) {
            builder.withShaderDefine("ALPHA_CUTOUT", 0.01F);
        } else if (key.discard) {
            builder.withShaderDefine("ALPHA_CUTOUT", 0.5F);
        }
        // The cached value is what the registration invoker returns.
        return RenderPipelinesInvoker.materialmaps$register(builder.build());
    }

    /**
     * Also clears the active flag, so active() stays false until pipeline() is next called.
     */
    public static void clear() {
        active = false;
        CACHE.clear();
    }

    /**
     * Every field takes part in equality, and the four strength and depth values are ints in
     * thousandths.
     */
    private record Key(
            boolean enabled,
            boolean parallax,
            boolean parallaxEdgeShadows,
            boolean texelDda,
            boolean translucent,
            boolean discard,
            int debug,
            int normal,
            int ambient,
            int directional,
            int parallaxDepthScale
    ) {
    }
}
