/*
 * Declares the lifecycle of a block render backend. It decides whether mesh data is captured,
 * attaches and releases per-section MaterialChunkMeshData, and prepares draws for the sections to
 * render with a model-view matrix. It also handles reloads, reports config changes, and can switch
 * itself off for the session with a recorded reason.
 */
package fr.selretia.materialmaps.render.block.backend;

import fr.selretia.materialmaps.render.block.mesh.MaterialChunkMeshData;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.client.renderer.chunk.ChunkSectionsToRender;
import net.minecraft.client.renderer.chunk.SectionMesh;
import net.minecraft.client.renderer.chunk.SectionRenderDispatcher;

import org.joml.Matrix4fc;

public interface MaterialBlockRenderBackend {
    boolean shouldCapture();

    void attach(SectionMesh mesh, MaterialChunkMeshData meshData);

    void release(SectionMesh mesh);

    void prepare(
        ChunkSectionsToRender sections,
        Matrix4fc modelViewMatrix,
        ObjectArrayList<SectionRenderDispatcher.RenderSection> renderSections
    );

    void reload();

    boolean configChanged();

    void disableForSession(String reason, RuntimeException exception);

    boolean disabledForSession();

    String disabledReason();
}
