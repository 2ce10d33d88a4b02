// Stand-in for ModMenu's ModMenuApi (host); not the real class.
package com.terraformersmc.modmenu.api;

/**
 * A "modmenu" entrypoint: the mod's config screen, if it has one.
 */
public interface ModMenuApi {
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
