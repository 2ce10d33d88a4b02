// Stand-in for Minecraft 26.2's GuiRenderer (host); not the real class.
package net.minecraft.client.gui.render;

/** Plain GUI renderer: it only counts how often its cached item atlas is invalidated. */
public class GuiRenderer {
    private int itemAtlasInvalidations;

    private void invalidateItemAtlas() {
        this.itemAtlasInvalidations++;
    }

    /** Host-internal: how many times invalidateItemAtlas ran. */
    public int itemAtlasInvalidations() {
        return this.itemAtlasInvalidations;
    }
}
