// Stand-in for Minecraft 26.2's EnvironmentAttributes (host); not the real class.
package net.minecraft.world.attribute;

public final class EnvironmentAttributes {
    /** Degrees; 0 is noon. */
    public static final EnvironmentAttribute<Float> SUN_ANGLE = new EnvironmentAttribute<>("sun_angle", 0.0F);
    /** Degrees; opposite the sun by default. */
    public static final EnvironmentAttribute<Float> MOON_ANGLE = new EnvironmentAttribute<>("moon_angle", 180.0F);
}
