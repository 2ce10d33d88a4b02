/*
 * Installs a config globally, saves it, and then notifies the block and item render hooks, in that
 * order.
 */
package fr.selretia.materialmaps.config;

import fr.selretia.materialmaps.MaterialMaps;
import fr.selretia.materialmaps.render.block.MaterialBlockRenderHooks;
import fr.selretia.materialmaps.render.item.MaterialItemRenderHooks;

public final class MaterialMapsConfigController {
    private MaterialMapsConfigController() {
    }

    public static void apply(MaterialMapsConfig config) {
        MaterialMaps.setConfig(config);
        // Must follow setConfig, because persistCurrent reads the config back from MaterialMaps
        // rather than taking it as an argument.
        persistCurrent();
    }

    public static void persistCurrent() {
        MaterialMapsConfig config = MaterialMaps.getConfig();
        MaterialMapsConfigManager.save(config, MaterialMaps.LOGGER);
        MaterialBlockRenderHooks.onConfigChanged();
        MaterialItemRenderHooks.onConfigChanged();
    }
}
