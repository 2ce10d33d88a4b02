package fr.selretia.materialmaps.render;

import fr.selretia.materialmaps.resource.MaterialTextureEntry;
import fr.selretia.materialmaps.resource.MaterialTextureIndex;

/**
 * Implementations report availability and per-material support; see VanillaFallbackRenderer.
 */
public interface MaterialRenderer {
    boolean isAvailable();
    boolean canRender(MaterialTextureEntry material);
    void reload(MaterialTextureIndex index);
}
