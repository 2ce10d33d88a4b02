// Stand-in for Sodium 0.9's StorageEventHandler (host); not the real class.
package net.caffeinemc.mods.sodium.api.config;

/**
 * Called after changed option values were applied, so the owner can save them.
 */
@FunctionalInterface
public interface StorageEventHandler {
    void afterSave();
}
