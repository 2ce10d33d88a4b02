/*
 * Hooks around section compilation. begin opens a per-thread capture context when the backend
 * allows it, registerLayer tags each BufferBuilder with its layer, captureVertex passes solid,
 * cutout and translucent vertices to the context's builder, and finish builds the mesh and parks
 * it under the compile Results until take removes it. The expected order is begin, registerLayer,
 * the captureVertex calls, finish, then take. A RuntimeException during capture or building
 * disables the backend for the session.
 */
package fr.selretia.materialmaps.render.block.mesh;

import com.mojang.blaze3d.vertex.BufferBuilder;

import fr.selretia.materialmaps.debug.MaterialRenderStats;
import fr.selretia.materialmaps.render.block.backend.VanillaMaterialBlockBackend;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.chunk.SectionCompiler;
import net.minecraft.core.SectionPos;

public final class MaterialChunkMeshCapture {
    /**
     * One context per compiling thread, so sections compiled on different threads never share a
     * builder.
     */
    private static final ThreadLocal<CaptureContext> ACTIVE = new ThreadLocal<>();
    /**
     * Weak keys let an entry go once its Results object is no longer referenced; the synchronized
     * wrapper allows puts and takes from different threads.
     */
    private static final Map<SectionCompiler.Results, MaterialChunkMeshData> COMPLETED =
            Collections.synchronizedMap(new WeakHashMap<>());

    private MaterialChunkMeshCapture() {
    }

    public static void begin(SectionPos sectionPos) {
        VanillaMaterialBlockBackend backend = VanillaMaterialBlockBackend.instance();
        if (!backend.shouldCapture()) {
            // Clears any earlier context so this section's vertices cannot flow into another
            // section's builder.
            ACTIVE.remove();
            return;
        }
        ACTIVE.set(new CaptureContext(sectionPos, backend.generation()));
    }

    public static void registerLayer(BufferBuilder builder, ChunkSectionLayer layer) {
        CaptureContext context = ACTIVE.get();
        if (context != null) {
            // Identity map: builders are matched by object identity, not equals.
            context.layers.put(builder, layer);
        }
    }

    public static void captureVertex(BufferBuilder source, float x, float y, float z, int color,
                                     float u, float v, int light, float normalX, float normalY, float normalZ) {
        CaptureContext context = ACTIVE.get();
        // A missing context or an unregistered builder gives a null layer, which the check below
        // rejects.
        ChunkSectionLayer layer = context == null ? null : context.layers.get(source);
        if (layer != ChunkSectionLayer.SOLID && layer != ChunkSectionLayer.CUTOUT
                && layer != ChunkSectionLayer.TRANSLUCENT) {
            return;
        }
        try {
            // Solid vertices carry no flags; cutout and translucent map to their builder bits.
            int flags = switch (layer) {
                case CUTOUT -> MaterialChunkMeshBuilder.FLAG_CUTOUT;
                case TRANSLUCENT -> MaterialChunkMeshBuilder.FLAG_TRANSLUCENT;
                default -> 0;
            };
            context.builder.capture(new MaterialChunkMeshBuilder.CapturedVertex(
                    x, y, z, color, u, v, light, normalX, normalY, normalZ, flags));
        } catch (RuntimeException exception) {
            // Dropping the context makes the rest of this section's vertices no-ops and makes
            // finish return early.
            ACTIVE.remove();
            VanillaMaterialBlockBackend.instance().disableForSession(
                    "chunk mesh capture near " + context.sectionPos, exception);
        }
    }

    public static void finish(SectionCompiler.Results results) {
        CaptureContext context = ACTIVE.get();
        // Removed before building so a failed build cannot leave a context behind for the next
        // section.
        ACTIVE.remove();
        if (context == null) {
            return;
        }
        try {
            Optional<MaterialChunkMeshData> data = context.builder.build();
            if (data.isPresent()) {
                // A second put for the same Results replaces the earlier mesh.
                COMPLETED.put(results, data.get());
                MaterialRenderStats.recordBlockBackendCapturedQuads(data.get().quadCount());
                MaterialRenderStats.recordBlockBackendCapturedCutoutQuads(data.get().cutoutQuadCount());
                MaterialRenderStats.recordBlockBackendCapturedTranslucentQuads(data.get().translucentQuadCount());
            } else {
                // A section with no kept quads is recorded as a fallback.
                MaterialRenderStats.recordBlockBackendFallback();
            }
        } catch (RuntimeException exception) {
            VanillaMaterialBlockBackend.instance().disableForSession(
                    "chunk mesh completion near " + context.sectionPos, exception);
        }
    }

    public static MaterialChunkMeshData take(SectionCompiler.Results results) {
        // Removes the entry, so a second take for the same Results returns null.
        return COMPLETED.remove(results);
    }

    public static void clearCompleted() {
        COMPLETED.clear();
        // Clears every parked mesh but only the calling thread's context.
        ACTIVE.remove();
    }

    private static final class CaptureContext {
        private final SectionPos sectionPos;
        private final Map<BufferBuilder, ChunkSectionLayer> layers = new IdentityHashMap<>();
        private final MaterialChunkMeshBuilder builder;

        private CaptureContext(SectionPos sectionPos, long generation) {
            this.sectionPos = sectionPos;
            this.builder = new MaterialChunkMeshBuilder(generation);
        }
    }
}
