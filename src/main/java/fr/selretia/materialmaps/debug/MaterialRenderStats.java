/*
 * Process-wide diagnostic counters for material rendering, split into item and block paths. Render
 * code calls the record methods to bump a counter by one or add a batch count, and debug code
 * reads totals back through the getters. Every counter is a static AtomicLong, so calls from any
 * thread can interleave without losing updates. There is no reset, so totals accumulate for the
 * life of the class.
 */
package fr.selretia.materialmaps.debug;

import java.util.concurrent.atomic.AtomicLong;

public final class MaterialRenderStats {
    /**
     * Item-side counters: each one goes up by one per recorded event and is read back with its
     * matching getter.
     */
    private static final AtomicLong ITEM_MATERIAL_RENDERS = new AtomicLong();
    private static final AtomicLong ITEM_VANILLA_FALLBACKS = new AtomicLong();
    private static final AtomicLong ITEM_RENDER_ERRORS = new AtomicLong();
    private static final AtomicLong BLOCK_MATERIAL_RENDERS = new AtomicLong();
    private static final AtomicLong BLOCK_VANILLA_FALLBACKS = new AtomicLong();
    private static final AtomicLong BLOCK_RENDER_ERRORS = new AtomicLong();
    /**
     * Chunk-build counters: tessellations count models, while the two quad counters count single
     * quads, so the two can be compared; for example, 300 material quads out of 1200 quads gives a
     * ratio of 0.25.
     */
    private static final AtomicLong BLOCK_CHUNK_MODEL_TESSELLATIONS = new AtomicLong();
    private static final AtomicLong BLOCK_CHUNK_QUADS = new AtomicLong();
    private static final AtomicLong BLOCK_CHUNK_MATERIAL_QUADS = new AtomicLong();
    private static final AtomicLong BLOCK_TERRAIN_PIPELINE_USES = new AtomicLong();
    private static final AtomicLong BLOCK_TERRAIN_NORMAL_ATLAS_BINDS = new AtomicLong();
    /**
     * The backend counters are fed batch sizes rather than single events, except the fallback
     * counter, which goes up by one.
     */
    private static final AtomicLong BLOCK_BACKEND_DRAW_CALLS = new AtomicLong();
    private static final AtomicLong BLOCK_BACKEND_CAPTURED_QUADS = new AtomicLong();
    private static final AtomicLong BLOCK_BACKEND_CAPTURED_CUTOUT_QUADS = new AtomicLong();
    private static final AtomicLong BLOCK_BACKEND_CAPTURED_TRANSLUCENT_QUADS = new AtomicLong();
    private static final AtomicLong BLOCK_BACKEND_FALLBACKS = new AtomicLong();
    /**
     * Holds a running net of bytes, not a lifetime total: creating 4096 and then releasing 1024
     * leaves 3072.
     */
    private static final AtomicLong BLOCK_BACKEND_BUFFER_BYTES = new AtomicLong();

    /**
     * Private, so the class only holds statics and nothing creates instances.
     */
    private MaterialRenderStats() {
    }

    public static void recordItemMaterialRender() {
        ITEM_MATERIAL_RENDERS.incrementAndGet();
    }

    public static void recordItemVanillaFallback() {
        ITEM_VANILLA_FALLBACKS.incrementAndGet();
    }

    public static void recordItemRenderError() {
        ITEM_RENDER_ERRORS.incrementAndGet();
    }

    public static void recordBlockMaterialRender() {
        BLOCK_MATERIAL_RENDERS.incrementAndGet();
    }

    public static void recordBlockVanillaFallback() {
        BLOCK_VANILLA_FALLBACKS.incrementAndGet();
    }

    public static void recordBlockRenderError() {
        BLOCK_RENDER_ERRORS.incrementAndGet();
    }

    public static void recordBlockChunkModelTessellation() {
        BLOCK_CHUNK_MODEL_TESSELLATIONS.incrementAndGet();
    }

    public static void recordBlockChunkQuad() {
        BLOCK_CHUNK_QUADS.incrementAndGet();
    }

    public static void recordBlockChunkMaterialQuad() {
        BLOCK_CHUNK_MATERIAL_QUADS.incrementAndGet();
    }

    public static void recordBlockTerrainPipelineUse() {
        BLOCK_TERRAIN_PIPELINE_USES.incrementAndGet();
    }

    public static void recordBlockTerrainNormalAtlasBind() {
        BLOCK_TERRAIN_NORMAL_ATLAS_BINDS.incrementAndGet();
    }

    public static void recordBlockBackendDrawCalls(int drawCalls) {
        // Adds the whole batch in one atomic step. The int is widened to long, so a negative
        // argument lowers the total.
        BLOCK_BACKEND_DRAW_CALLS.addAndGet(drawCalls);
    }

    public static void recordBlockBackendCapturedQuads(int quads) {
        BLOCK_BACKEND_CAPTURED_QUADS.addAndGet(quads);
    }

    public static void recordBlockBackendCapturedCutoutQuads(int quads) {
        BLOCK_BACKEND_CAPTURED_CUTOUT_QUADS.addAndGet(quads);
    }

    public static void recordBlockBackendCapturedTranslucentQuads(int quads) {
        BLOCK_BACKEND_CAPTURED_TRANSLUCENT_QUADS.addAndGet(quads);
    }

    public static void recordBlockBackendFallback() {
        BLOCK_BACKEND_FALLBACKS.incrementAndGet();
    }

    /**
     * Created and released buffers move one live-bytes counter up and down.
     */
    public static void recordBlockBackendBufferCreated(long bytes) {
        BLOCK_BACKEND_BUFFER_BYTES.addAndGet(bytes);
    }

    public static void recordBlockBackendBufferReleased(long bytes) {
        // Negates before adding, so one atomic add serves both directions. A release with no
        // matching creation takes the value below zero.
        BLOCK_BACKEND_BUFFER_BYTES.addAndGet(-bytes);
    }

    public static long itemMaterialRenders() {
        // Each getter returns a snapshot of one counter. Counters read one after another can
        // reflect different moments, because no lock ties them together.
        return ITEM_MATERIAL_RENDERS.get();
    }

    public static long itemVanillaFallbacks() {
        return ITEM_VANILLA_FALLBACKS.get();
    }

    public static long itemRenderErrors() {
        return ITEM_RENDER_ERRORS.get();
    }

    public static long blockMaterialRenders() {
        return BLOCK_MATERIAL_RENDERS.get();
    }

    public static long blockVanillaFallbacks() {
        return BLOCK_VANILLA_FALLBACKS.get();
    }

    public static long blockRenderErrors() {
        return BLOCK_RENDER_ERRORS.get();
    }

    public static long blockChunkModelTessellations() {
        return BLOCK_CHUNK_MODEL_TESSELLATIONS.get();
    }

    public static long blockChunkQuads() {
        return BLOCK_CHUNK_QUADS.get();
    }

    public static long blockChunkMaterialQuads() {
        return BLOCK_CHUNK_MATERIAL_QUADS.get();
    }

    public static long blockTerrainPipelineUses() {
        return BLOCK_TERRAIN_PIPELINE_USES.get();
    }

    public static long blockTerrainNormalAtlasBinds() {
        return BLOCK_TERRAIN_NORMAL_ATLAS_BINDS.get();
    }
}
