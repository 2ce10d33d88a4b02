/*
 * Keeps the material mesh data captured for each chunk section, uploads it to a GPU vertex buffer
 * the first time the section is drawn, and each frame turns the visible sections into a prepared
 * list of draws with per-section uniforms. A generation counter tags every captured mesh. Reloads
 * and config changes bump it, so older data is refused in attach, skipped in getOrUpload, and all
 * holders are closed. GPU buffers are closed on the render thread, either directly or by queueing
 * the close onto the client executor. A runtime failure while preparing draws turns the backend
 * off until the next reset.
 */
package fr.selretia.materialmaps.render.block.backend;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.systems.RenderSystem;

import fr.selretia.materialmaps.MaterialMaps;
import fr.selretia.materialmaps.compat.SodiumPresence;
import fr.selretia.materialmaps.compat.sodium.SodiumCompatibility;
import fr.selretia.materialmaps.debug.MaterialRenderStats;
import fr.selretia.materialmaps.render.MaterialRenderConfigSnapshot;
import fr.selretia.materialmaps.render.block.MaterialBlockRenderState;
import fr.selretia.materialmaps.render.block.chunk.MaterialBlockNormalAtlas;
import fr.selretia.materialmaps.render.block.mesh.MaterialChunkMesh;
import fr.selretia.materialmaps.render.block.mesh.MaterialChunkMeshCapture;
import fr.selretia.materialmaps.render.block.mesh.MaterialChunkMeshData;
import fr.selretia.materialmaps.shader.MaterialBlockShader;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.DynamicUniforms;
import net.minecraft.client.renderer.chunk.ChunkSectionsToRender;
import net.minecraft.client.renderer.chunk.SectionMesh;
import net.minecraft.client.renderer.chunk.SectionRenderDispatcher;
import net.minecraft.util.Util;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;

public final class VanillaMaterialBlockBackend implements MaterialBlockRenderBackend {
  /**
   * Single shared instance, reached through instance(); the constructor is private.
   */
  private static final VanillaMaterialBlockBackend INSTANCE = new VanillaMaterialBlockBackend();

  /**
   * A concurrent map, because closeHolder and clearMeshes expect to be called from threads other
   * than the render thread.
   */
  private final Map<SectionMesh, MeshHolder> meshes = new ConcurrentHashMap<>();
  private final AtomicBoolean disabled = new AtomicBoolean();
  /**
   * Starts at 1 and only grows. Captured data whose generation differs from this value is never
   * attached or drawn.
   */
  private final AtomicLong generation = new AtomicLong(1L);
  private volatile String disabledReason = "none";
  private volatile boolean sodiumWarningLogged;
  /**
   * The config seen at register() or at the last configChanged(), used to detect a real change.
   */
  private volatile BackendConfigKey backendConfigKey;

  private VanillaMaterialBlockBackend() {}

  public static VanillaMaterialBlockBackend instance() {
    return INSTANCE;
  }

  /**
   * Stores the current config key so the first configChanged() compares against it. The Sodium
   * message is logged at most once, guarded by sodiumWarningLogged.
   */
  public void register() {
    this.backendConfigKey = BackendConfigKey.current();
    if (SodiumPresence.isLoaded() && !this.sodiumWarningLogged) {
      this.sodiumWarningLogged = true;
      if (SodiumCompatibility.supportsInstalledVersion()) {
        this.disabledReason = "Sodium direct terrain adapter is active";
        MaterialMaps.LOGGER.info(
            "MaterialMaps parallel vanilla block backend disabled; the Sodium direct terrain adapter is active.");
      } else {
        this.disabledReason = "installed Sodium version is unsupported";
        MaterialMaps.LOGGER.warn(
            "MaterialMaps block normal-map rendering disabled because the installed Sodium version is unsupported.");
      }
    } else if (!SodiumPresence.isLoaded()) {
      MaterialMaps.LOGGER.info("MaterialMaps parallel vanilla block backend registered.");
    }
  }

  @Override
  public boolean shouldCapture() {
    MaterialBlockNormalAtlas.Summary atlas = MaterialBlockNormalAtlas.summary();
    // Besides the build conditions, the normal atlas must be ready and hold at least one copied
    // texture.
    return shouldBuildResources() && atlas.ready() && atlas.copied() > 0;
  }

  public boolean shouldBuildResources() {
    MaterialRenderConfigSnapshot config =
        MaterialRenderConfigSnapshot.from(MaterialMaps.getConfig());
    // Fails when Sodium is loaded with an unsupported version, after a session disable, or when
    // the block prototype or vanilla fallback setting is off.
    return (!SodiumPresence.isLoaded() || SodiumCompatibility.supportsInstalledVersion())
        && !this.disabled.get()
        && config.blockPrototypeEnabled()
        && config.vanillaFallback();
  }

  public long generation() {
    return this.generation.get();
  }

  @Override
  public void attach(SectionMesh sectionMesh, MaterialChunkMeshData data) {
    // Data from an old generation is dropped. For example, data tagged 3 that arrives after a
    // reset to 4 is ignored.
    if (data == null || data.generation() != this.generation.get() || !shouldCapture()) {
      return;
    }
    // Re-attaching the same section replaces its holder, and the old holder's GPU buffer is closed
    // so it is not leaked.
    MeshHolder replaced = this.meshes.put(sectionMesh, new MeshHolder(data));
    if (replaced != null) {
      closeHolder(replaced);
    }
  }

  @Override
  public void release(SectionMesh sectionMesh) {
    MeshHolder holder = this.meshes.remove(sectionMesh);
    if (holder != null) {
      closeHolder(holder);
    }
  }

  @Override
  public void prepare(
      ChunkSectionsToRender owner,
      Matrix4fc modelViewMatrix,
      ObjectArrayList<SectionRenderDispatcher.RenderSection> visibleSections) {
    // Cleared first, so a frame that returns early or fails leaves no draws from an earlier frame.
    MaterialBlockRenderState.clear();
    if (!shouldCapture() || owner == null || visibleSections.isEmpty()) {
      return;
    }

    try {
      MaterialBlockNormalAtlas.Summary atlas = MaterialBlockNormalAtlas.summary();
      List<PreparedDraw> prepared = new ArrayList<>();
      for (SectionRenderDispatcher.RenderSection section : visibleSections) {
        // Sections with no holder, or a holder from an old generation, yield null and are skipped.
        MaterialChunkMesh mesh = getOrUpload(section.getSectionMesh());
        if (mesh == null) {
          continue;
        }
        prepared.add(
            new PreparedDraw(
                mesh,
                new DynamicUniforms.ChunkSectionInfo(
                    new Matrix4f(modelViewMatrix),
                    section.getRenderOrigin().getX(),
                    section.getRenderOrigin().getY(),
                    section.getRenderOrigin().getZ(),
                    section.getVisibility(Util.getMillis()),
                    atlas.width(),
                    atlas.height())));
      }

      if (prepared.isEmpty()) {
        return;
      }

      DynamicUniforms.ChunkSectionInfo[] infos =
          prepared.stream()
              .map(PreparedDraw::uniform)
              .toArray(DynamicUniforms.ChunkSectionInfo[]::new);
      // All uniforms are written in one batch. Slice i belongs to prepared entry i, which the loop
      // below relies on.
      GpuBufferSlice[] uniforms = RenderSystem.getDynamicUniforms().writeChunkSections(infos);
      List<MaterialBlockRenderState.Draw> draws = new ArrayList<>(prepared.size());
      int maxIndices = 0;
      for (int i = 0; i < prepared.size(); i++) {
        PreparedDraw draw = prepared.get(i);
        draws.add(new MaterialBlockRenderState.Draw(draw.mesh(), uniforms[i]));
        // Tracks the largest index count. For meshes with 600 and 1200 indices, maxIndices is
        // 1200.
        maxIndices = Math.max(maxIndices, draw.mesh().indexCount());
      }
      MaterialBlockRenderState.setPrepared(
          new MaterialBlockRenderState(owner, List.copyOf(draws), maxIndices));
    } catch (RuntimeException exception) {
      disableForSession("parallel block render preparation", exception);
    }
  }

  @Override
  public void reload() {
    resetForRebuild();
  }

  @Override
  public boolean configChanged() {
    BackendConfigKey current = BackendConfigKey.current();
    BackendConfigKey previous = this.backendConfigKey;
    this.backendConfigKey = current;
    // An unchanged config keeps the uploaded meshes and only drops per-frame state and cached
    // pipelines. If register() never ran, previous is null, the keys are unequal, and a full reset
    // happens.
    if (current.equals(previous)) {
      MaterialBlockRenderState.clear();
      MaterialBlockShader.clearPipelineCache();
      return false;
    }
    resetForRebuild();
    return true;
  }

  @Override
  public void disableForSession(String reason, RuntimeException exception) {
    // The compareAndSet lets only the first failure log, record the error and clear meshes. Later
    // failures are ignored until resetForRebuild sets the flag back.
    if (this.disabled.compareAndSet(false, true)) {
      this.disabledReason = reason;
      MaterialRenderStats.recordBlockRenderError();
      MaterialMaps.LOGGER.error(
          "MaterialMaps parallel block backend failed during {}. It is disabled for this session"
              + " path and vanilla terrain rendering will continue.",
          reason,
          exception);
      clearMeshes();
    }
  }

  @Override
  public boolean disabledForSession() {
    // A loaded Sodium counts as disabled here no matter what the flag holds.
    return this.disabled.get() || SodiumPresence.isLoaded();
  }

  @Override
  public String disabledReason() {
    return disabledForSession() ? this.disabledReason : "none";
  }

  private void resetForRebuild() {
    // The generation is bumped before anything is cleared, so captures still in flight carry the
    // old value and are rejected by attach.
    this.generation.incrementAndGet();
    this.disabled.set(false);
    // The reason is worked out again from Sodium's state, because clearing the flag discards any
    // failure reason.
    this.disabledReason =
        SodiumPresence.isLoaded()
            ? SodiumCompatibility.supportsInstalledVersion()
                ? "Sodium direct terrain adapter is active"
                : "installed Sodium version is unsupported"
            : "none";
    MaterialChunkMeshCapture.clearCompleted();
    MaterialBlockRenderState.clear();
    MaterialBlockShader.clearPipelineCache();
    clearMeshes();
  }

  private MaterialChunkMesh getOrUpload(SectionMesh sectionMesh) {
    MeshHolder holder = this.meshes.get(sectionMesh);
    if (holder == null || holder.generation != this.generation.get()) {
      return null;
    }
    MaterialChunkMesh mesh = holder.gpuMesh;
    if (mesh != null) {
      return mesh;
    }
    // Double-checked upload: the volatile gpuMesh read above is the fast path, and the lock makes
    // sure a holder is uploaded once.
    synchronized (holder) {
      if (holder.gpuMesh != null) {
        return holder.gpuMesh;
      }
      MaterialChunkMeshData data = holder.data;
      if (data == null) {
        return null;
      }
      GpuBuffer vertexBuffer =
          RenderSystem.getDevice()
              .createBuffer(() -> "MaterialMaps section vertices", 32, data.vertices().duplicate());
      holder.gpuMesh = new MaterialChunkMesh(vertexBuffer, data);
      // After upload the CPU copy is dropped, and gpuMesh is the only source from then on.
      holder.data = null;
      MaterialRenderStats.recordBlockBackendBufferCreated(holder.gpuMesh.estimatedBytes());
      return holder.gpuMesh;
    }
  }

  private void clearMeshes() {
    // The holders are copied before the map is cleared, so the deferred close works on a fixed
    // list. Off the render thread with no client instance, nothing is closed.
    List<MeshHolder> holders = new ArrayList<>(this.meshes.values());
    this.meshes.clear();
    Runnable close = () -> holders.forEach(this::closeHolderNow);
    if (RenderSystem.isOnRenderThread()) {
      close.run();
    } else {
      Minecraft minecraft = Minecraft.getInstance();
      if (minecraft != null) {
        minecraft.execute(close);
      }
    }
  }

  private void closeHolder(MeshHolder holder) {
    Runnable close = () -> closeHolderNow(holder);
    if (RenderSystem.isOnRenderThread()) {
      close.run();
    } else {
      Minecraft minecraft = Minecraft.getInstance();
      if (minecraft != null) {
        minecraft.execute(close);
      }
    }
  }

  private void closeHolderNow(MeshHolder holder) {
    MaterialChunkMesh mesh = holder.gpuMesh;
    // gpuMesh is set to null before closing, so a later call on the same holder closes and counts
    // nothing.
    holder.gpuMesh = null;
    if (mesh != null) {
      mesh.close();
      MaterialRenderStats.recordBlockBackendBufferReleased(mesh.estimatedBytes());
    }
  }

  /**
   * Pairs a mesh with its uniform until all uniforms are written at once.
   */
  private record PreparedDraw(MaterialChunkMesh mesh, DynamicUniforms.ChunkSectionInfo uniform) {}

  /**
   * Holds the CPU data until upload and the GPU mesh after it. Its generation is fixed from the
   * data at creation.
   */
  private static final class MeshHolder {
    private final long generation;
    private volatile MaterialChunkMeshData data;
    private volatile MaterialChunkMesh gpuMesh;

    private MeshHolder(MaterialChunkMeshData data) {
      this.generation = data.generation();
      this.data = data;
    }
  }

  /**
   * Record equality over these six flags decides whether configChanged triggers a full rebuild.
   */
  private record BackendConfigKey(
      boolean enableMaterialRendering,
      boolean enableBlockNormalMaps,
      boolean blockPrototype,
      boolean enableHeightMaps,
      boolean enableParallax,
      boolean vanillaFallback) {
    private static BackendConfigKey current() {
      MaterialRenderConfigSnapshot config =
          MaterialRenderConfigSnapshot.from(MaterialMaps.getConfig());
      return new BackendConfigKey(
          config.enableMaterialRendering(),
          config.enableBlockNormalMaps(),
          config.blockNormalMapPrototype(),
          config.enableHeightMaps(),
          config.enableParallax(),
          config.vanillaFallback());
    }
  }
}
