// Stand-in for Minecraft 26.2's GameRenderer (host); not the real class.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.gui.render.GuiRenderer;

/** Holds the main camera and the GUI renderer. */
public class GameRenderer {
    private final Camera mainCamera = new Camera();
    private final GuiRenderer guiRenderer = new GuiRenderer();

    public Camera mainCamera() {
        return this.mainCamera;
    }
}
