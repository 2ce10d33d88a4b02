// Stand-in for Sodium 0.9's ModOptions (host); not the real class.
package net.caffeinemc.mods.sodium.client.config.structure;

import java.util.List;

/**
 * One mod's built options: the config id is the owning mod's id.
 */
public record ModOptions(String configId, String name, List<Page> pages) {
}
