/*
 * Package-private forwarder that passes a UV point to MaterialBlockNormalAtlas.hasNormalAt and
 * returns its answer unchanged.
 */
package fr.selretia.materialmaps.render.block.mesh;

import fr.selretia.materialmaps.render.block.chunk.MaterialBlockNormalAtlas;

final class MaterialBlockAtlasLookupAccess {
    private MaterialBlockAtlasLookupAccess() {
    }

    static boolean hasNormalAt(float u, float v) {
        return MaterialBlockNormalAtlas.hasNormalAt(u, v);
    }
}
