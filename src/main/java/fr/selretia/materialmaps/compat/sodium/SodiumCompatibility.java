/*
 * Checks the installed Sodium's friendly version string against SodiumVersionSupport. If Sodium is
 * absent, the Optional is empty and the answer is false.
 */
package fr.selretia.materialmaps.compat.sodium;

import net.fabricmc.loader.api.FabricLoader;

public final class SodiumCompatibility {
    private SodiumCompatibility() {
    }

    /**
     * Returns whether the installed Sodium release is one MaterialMaps supports.
     */
    public static boolean supportsInstalledVersion() {
        return FabricLoader.getInstance()
            .getModContainer("sodium")
            .map(container -> SodiumVersionSupport.isSupported(container.getMetadata().getVersion().getFriendlyString()))
            .orElse(false);
    }
}
