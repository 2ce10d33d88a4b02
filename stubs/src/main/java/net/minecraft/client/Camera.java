// Stand-in for Minecraft 26.2's Camera (host); not the real class.
package net.minecraft.client;

import net.minecraft.world.attribute.EnvironmentAttributeProbe;
import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * The main camera: uninitialized until the host sets it up, looking north (-Z) by default, with
 * environment values read through its probe.
 */
public class Camera {
    private final EnvironmentAttributeProbe attributeProbe = new EnvironmentAttributeProbe();
    private final Vector3f forward = new Vector3f(0.0F, 0.0F, -1.0F);
    private final Vector3f up = new Vector3f(0.0F, 1.0F, 0.0F);
    private final Vector3f left = new Vector3f(-1.0F, 0.0F, 0.0F);
    private boolean initialized;

    public boolean isInitialized() {
        return initialized;
    }

    public EnvironmentAttributeProbe attributeProbe() {
        return attributeProbe;
    }

    public Vector3fc forwardVector() {
        return forward;
    }

    public Vector3fc upVector() {
        return up;
    }

    public Vector3fc leftVector() {
        return left;
    }

    /** Host-internal: marks the camera set up, facing along the given unit vectors. */
    public void setup(Vector3fc forward, Vector3fc up, Vector3fc left) {
        this.forward.set(forward);
        this.up.set(up);
        this.left.set(left);
        this.initialized = true;
    }

    /** Host-internal: back to not set up, as before the first frame. */
    public void reset() {
        this.initialized = false;
    }
}
