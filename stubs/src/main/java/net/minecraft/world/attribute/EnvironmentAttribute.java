// Stand-in for Minecraft 26.2's EnvironmentAttribute (host); not the real class.
package net.minecraft.world.attribute;

/** A named environment value with the default it takes until something sets it. */
public final class EnvironmentAttribute<T> {
    private final String name;
    private final T defaultValue;

    public EnvironmentAttribute(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public T defaultValue() {
        return defaultValue;
    }

    @Override
    public String toString() {
        return name;
    }
}
