// Stand-in for Minecraft 26.2's camera environment-attribute probe (host); not the real class.
package net.minecraft.world.attribute;

import java.util.HashMap;
import java.util.Map;

/** Reads environment values at the camera; each is its default until set. */
public final class EnvironmentAttributeProbe {
    private final Map<EnvironmentAttribute<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getValue(EnvironmentAttribute<T> attribute, float partialTick) {
        return values.containsKey(attribute) ? (T) values.get(attribute) : attribute.defaultValue();
    }

    /** Host-internal: sets the value read at the camera. */
    public <T> void setValue(EnvironmentAttribute<T> attribute, T value) {
        values.put(attribute, value);
    }
}
