/*
 * Controls the chunk side of the block normal-map backend. It schedules atlas rebuilds on
 * registration, resource reload and config change, clearing the Sodium terrain shader first when a
 * supported Sodium is present. It also forces chunk geometry to rebuild after backend changes. A
 * session-wide atomic flag, set by the first reported failure, switches off the material hooks and
 * chunk quad inspection; nothing shown here resets it.
 */
package fr.selretia.materialmaps.render.block.chunk;

import fr.selretia.materialmaps.MaterialMaps;
import fr.selretia.materialmaps.compat.SodiumPresence;
import fr.selretia.materialmaps.compat.sodium.SodiumCompatibility;
import fr.selretia.materialmaps.debug.MaterialRenderStats;
import fr.selretia.materialmaps.render.block.backend.sodium.MaterialSodiumTerrainAdapter;
import fr.selretia.materialmaps.shader.MaterialSodiumTerrainShader;

import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

/**
 * Decides when block-atlas reloads should rebuild MaterialMaps' Sodium terrain backend.
 */
public final class MaterialChunkMeshHooks {

    /**
     * Guards register so the initial rebuild is scheduled only once.
     */
    private static boolean registered;
    /**
     * Atomic so that concurrent failures agree on which one is first.
     */
    private static final AtomicBoolean SESSION_DISABLED = new AtomicBoolean();

    private MaterialChunkMeshHooks() {
    }

    public static void register() {
        if (registered) {
            return;
        }
        registered = true;
        MaterialBlockNormalAtlas.scheduleRebuild();
    }

    public static boolean disabledForSession() {
        // The hooks also count as disabled whenever the terrain shader reports that the material
        // pipeline should not be used, even while the flag is unset.
        return SESSION_DISABLED.get() || !MaterialSodiumTerrainShader.shouldUseMaterialPipeline();
    }

    /**
     * Only the first failure logs and records the error; the flag then stays set for the session.
     */
    public static void disableForSession(String reason, RuntimeException exception) {
        if (SESSION_DISABLED.compareAndSet(false, true)) {
            MaterialRenderStats.recordBlockRenderError();
            MaterialMaps.LOGGER.error(
                    "MaterialMaps chunk material hooks failed during {}. They are disabled for this session.",
                    reason,
                    exception
            );
        }
    }

    public static void disableForSession(BlockPos pos, RuntimeException exception) {
        disableForSession("chunk quad inspection near " + pos, exception);
    }

    /**
     * Quad inspection runs only while debug render stats are on and no failure has disabled the
     * session.
     */
    public static boolean shouldInspectChunkQuads() {
        return !SESSION_DISABLED.get() && MaterialMaps.getConfig().debugRenderStats();
    }

    public static void onResourceReload() {
        // The shader is cleared only with a loaded and supported Sodium, but the atlas rebuild is
        // scheduled in every case.
        if (SodiumPresence.isLoaded() && SodiumCompatibility.supportsInstalledVersion()) {
            MaterialSodiumTerrainShader.clear();
        }
        MaterialBlockNormalAtlas.scheduleRebuild();
    }

    public static void onConfigChanged() {
        if (SodiumPresence.isLoaded() && SodiumCompatibility.supportsInstalledVersion()) {
            MaterialSodiumTerrainShader.clear();
        }
        MaterialBlockNormalAtlas.scheduleRebuild();
    }

    public static void invalidateChunkGeometry() {
        Minecraft minecraft = Minecraft.getInstance();
        // Without a loaded level there are no chunks to rebuild, so this returns.
        if (minecraft == null || minecraft.level == null) {
            return;
        }
        try {
            // A supported Sodium reloads its own renderer; otherwise the vanilla level extractor
            // marks all chunks as changed.
            if (SodiumPresence.isLoaded() && SodiumCompatibility.supportsInstalledVersion()) {
                MaterialSodiumTerrainAdapter.reloadChunks();
            } else {
                minecraft.levelExtractor.allChanged();
            }
        } catch (RuntimeException exception) {
            MaterialMaps.LOGGER.warn(
                    "MaterialMaps could not schedule chunk geometry rebuild after a material backend change.",
                    exception
            );
        }
    }
}
