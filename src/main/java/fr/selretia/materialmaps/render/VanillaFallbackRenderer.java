package fr.selretia.materialmaps.render;

import fr.selretia.materialmaps.resource.MaterialTextureEntry;
import fr.selretia.materialmaps.resource.MaterialTextureIndex;

/**
 * Always available but renders no material, so every entry stays vanilla. reload ignores the
 * index.
 */
public class VanillaFallbackRenderer implements MaterialRenderer {
    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean canRender(MaterialTextureEntry material) {
        return false;
    }

    @Override
    public void reload(MaterialTextureIndex index) {
    }
}
