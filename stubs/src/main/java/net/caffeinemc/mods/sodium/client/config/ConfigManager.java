// Stand-in for Sodium 0.9's ConfigManager (host); not the real class.
package net.caffeinemc.mods.sodium.client.config;

import net.caffeinemc.mods.sodium.client.config.structure.Config;

/**
 * Holds the built configuration of every mod; null until the client entrypoint built it.
 */
public final class ConfigManager {
    public static Config CONFIG;
}
