// Stand-in for Sodium 0.9's PageBuilder (host); not the real class.
package net.caffeinemc.mods.sodium.api.config.structure;

import net.caffeinemc.mods.sodium.client.config.structure.Page;

/**
 * Builds one page of a mod's options.
 */
public abstract class PageBuilder {
    abstract Page build();
}
