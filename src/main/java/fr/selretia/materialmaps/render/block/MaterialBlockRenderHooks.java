/*
 * Wires in the block normal-map backend once: two reload callbacks, the chunk mesh hooks and the
 * vanilla backend, then logs whether the block prototype is enabled. Status queries and config
 * changes are passed on to those parts.
 */
package fr.selretia.materialmaps.render.block;

import fr.selretia.materialmaps.MaterialMaps;
import fr.selretia.materialmaps.render.MaterialReloadNotifier;
import fr.selretia.materialmaps.render.block.backend.VanillaMaterialBlockBackend;
import fr.selretia.materialmaps.render.block.chunk.MaterialChunkMeshHooks;

/**
 * Registers the reload callback and chunk mesh hooks of the block normal-map backend.
 */
public final class MaterialBlockRenderHooks {

    /**
     * Once set, later register calls return at once, so callbacks are never added twice.
     */
    private static boolean registered;

    private MaterialBlockRenderHooks() {
    }

    public static void register() {
        if (registered) {
            return;
        }
        registered = true;
        // The chunk hook callback is registered before the backend's. Registering the chunk hooks
        // also schedules the first atlas rebuild.
        MaterialReloadNotifier.registerReloadCallback(MaterialChunkMeshHooks::onResourceReload);
        MaterialReloadNotifier.registerReloadCallback(VanillaMaterialBlockBackend.instance()::reload);
        MaterialChunkMeshHooks.register();
        VanillaMaterialBlockBackend.instance().register();
        MaterialMaps.LOGGER.info(
                "MaterialMaps Sodium block normal-map backend {}.",
                MaterialMaps.getConfig().blockNormalMapPrototype() ? "enabled" : "disabled"
        );
    }

    public static boolean disabledForSession() {
        return MaterialChunkMeshHooks.disabledForSession();
    }

    /**
     * The chunk hooks clear the shader and schedule an atlas rebuild before the backend is told of
     * the change.
     */
    public static void onConfigChanged() {
        MaterialChunkMeshHooks.onConfigChanged();
        VanillaMaterialBlockBackend.instance().configChanged();
    }
}
