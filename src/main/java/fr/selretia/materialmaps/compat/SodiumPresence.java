/*
 * Tells whether Sodium is loaded, using Fabric Loader's mod list, and logs it as present or
 * absent; no version check happens here.
 */
package fr.selretia.materialmaps.compat;

import net.fabricmc.loader.api.FabricLoader;

import org.apache.logging.log4j.Logger;

public final class SodiumPresence {
    private static final String SODIUM_MOD_ID = "sodium";

    private SodiumPresence() {
    }

    public static boolean isLoaded() {
        return FabricLoader.getInstance().isModLoaded(SODIUM_MOD_ID);
    }

    public static void logStatus(Logger logger) {
        logger.info("Sodium diagnostics: {}.", isLoaded() ? "present" : "absent");
    }
}
