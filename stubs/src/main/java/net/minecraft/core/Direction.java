// Stand-in for Minecraft 26.2's Direction (host); not the real class.
package net.minecraft.core;

import org.joml.Vector3f;
import org.joml.Vector3fc;

/** The six block faces; north is -Z, east is +X, up is +Y. */
public enum Direction {
    DOWN(0, -1, 0, Axis.Y),
    UP(0, 1, 0, Axis.Y),
    NORTH(0, 0, -1, Axis.Z),
    SOUTH(0, 0, 1, Axis.Z),
    WEST(-1, 0, 0, Axis.X),
    EAST(1, 0, 0, Axis.X);

    final int stepX;
    final int stepY;
    final int stepZ;
    private final Axis axis;
    private final Vector3fc unit;

    Direction(int stepX, int stepY, int stepZ, Axis axis) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
        this.axis = axis;
        this.unit = new Vector3f(stepX, stepY, stepZ);
    }

    public Vector3fc getUnitVec3f() {
        return unit;
    }

    public Axis getAxis() {
        return axis;
    }

    public enum Axis {
        X,
        Y,
        Z
    }
}
