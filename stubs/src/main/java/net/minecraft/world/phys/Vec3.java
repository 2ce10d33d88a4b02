// Stand-in for Minecraft 26.2's Vec3 (host); not the real class.
package net.minecraft.world.phys;

/** An immutable point or vector. */
public class Vec3 {
    public final double x;
    public final double y;
    public final double z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
