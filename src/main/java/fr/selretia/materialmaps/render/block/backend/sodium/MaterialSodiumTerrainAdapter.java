package fr.selretia.materialmaps.render.block.backend.sodium;

import net.caffeinemc.mods.sodium.client.render.SodiumWorldRenderer;

/**
 * Narrow adapter to Sodium's terrain rebuild entry point. Keep Sodium classes out of the caller.
 */
public final class MaterialSodiumTerrainAdapter {

    private MaterialSodiumTerrainAdapter() {
    }

    public static void reloadChunks() {
        // There is no world renderer outside a world, so in that case there is nothing to reload.
        SodiumWorldRenderer renderer = SodiumWorldRenderer.instanceNullable();
        if (renderer != null) {
            renderer.reload();
        }
    }
}
