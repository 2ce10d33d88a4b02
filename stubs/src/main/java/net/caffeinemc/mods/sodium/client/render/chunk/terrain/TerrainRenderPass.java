// Stand-in for Sodium 0.9's TerrainRenderPass (host); not the real class.
package net.caffeinemc.mods.sodium.client.render.chunk.terrain;

/**
 * One terrain pass: whether it blends and whether its fragments may be discarded (cutout).
 */
public final class TerrainRenderPass {
    private final boolean translucent;
    private final boolean fragmentDiscard;

    public TerrainRenderPass(boolean translucent, boolean fragmentDiscard) {
        this.translucent = translucent;
        this.fragmentDiscard = fragmentDiscard;
    }

    public boolean isTranslucent() {
        return translucent;
    }

    public boolean supportsFragmentDiscard() {
        return fragmentDiscard;
    }
}
