// Stand-in for Sodium 0.9's ConfigEntryPoint (host); not the real class.
package net.caffeinemc.mods.sodium.api.config;

import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;

/**
 * A "sodium:config_api_user" entrypoint: registers a mod's option pages.
 */
public interface ConfigEntryPoint {
    default void registerConfigEarly(ConfigBuilder builder) {
    }

    void registerConfigLate(ConfigBuilder builder);
}
