// Stand-in for Sodium 0.9's SodiumWorldRenderer (host); not the real class.
package net.caffeinemc.mods.sodium.client.render;

import net.caffeinemc.mods.sodium.client.render.chunk.ShaderChunkRenderer;

/**
 * The world's terrain renderer; there is one only while a world is loaded.
 */
public final class SodiumWorldRenderer {
    private static SodiumWorldRenderer instance;

    private ShaderChunkRenderer chunkRenderer = new ShaderChunkRenderer();
    private int reloadCount;

    public static SodiumWorldRenderer instanceNullable() {
        return instance;
    }

    /** Host-internal: sets the renderer of the loaded world (null when none is loaded). */
    public static void setInstance(SodiumWorldRenderer renderer) {
        instance = renderer;
    }

    /**
     * Rebuilds every chunk mesh. The chunk renderer is made anew, so its programs are compiled
     * again on their next draw.
     */
    public void reload() {
        reloadCount++;
        chunkRenderer = new ShaderChunkRenderer();
    }

    /** Host-internal: how many times reload() ran. */
    public int reloadCount() {
        return reloadCount;
    }

    /** Host-internal. */
    public ShaderChunkRenderer chunkRenderer() {
        return chunkRenderer;
    }
}
