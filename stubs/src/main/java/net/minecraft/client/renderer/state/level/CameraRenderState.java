// Stand-in for Minecraft 26.2's CameraRenderState (host); not the real class.
package net.minecraft.client.renderer.state.level;

import net.minecraft.world.phys.Vec3;

/** The camera as seen by a frame: its position. */
public class CameraRenderState {
    public Vec3 pos = new Vec3(0.0, 0.0, 0.0);
}
