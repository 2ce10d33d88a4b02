// Stand-in for Minecraft 26.2's LevelRenderState (host); not the real class.
package net.minecraft.client.renderer.state.level;

/** What a frame of the level is drawn from; here only the camera. */
public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
}
