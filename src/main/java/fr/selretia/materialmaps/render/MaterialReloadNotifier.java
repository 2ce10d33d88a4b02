/*
 * Keeps callbacks to run after a resource reload and runs them in registration order.
 */
package fr.selretia.materialmaps.render;

import fr.selretia.materialmaps.MaterialMaps;
import fr.selretia.materialmaps.resource.MaterialTextureIndex;
import fr.selretia.materialmaps.validation.ValidationReport;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MaterialReloadNotifier {
    /**
     * Copy-on-write lets callbacks be registered while a notification runs; the running loop keeps
     * iterating the list as it was when it started.
     */
    private static final List<Runnable> reloadCallbacks = new CopyOnWriteArrayList<>();

    private MaterialReloadNotifier() {
    }

    public static void registerReloadCallback(Runnable callback) {
        reloadCallbacks.add(callback);
    }

    public static void notifyReload(MaterialTextureIndex index, ValidationReport report) {
        for (Runnable callback : reloadCallbacks) {
            // A RuntimeException is logged and dropped so later callbacks still run. Callers never see it.
            try {
                callback.run();
            } catch (RuntimeException exception) {
                MaterialMaps.LOGGER.error("MaterialMaps reload callback failed; it missed this resource reload.", exception);
            }
        }
    }
}
