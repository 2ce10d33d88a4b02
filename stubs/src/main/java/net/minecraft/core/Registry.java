// Stand-in for Minecraft 26.2's registry type (host); not the real class.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.Identifier;

/** Entries by id, in registration order. */
public final class Registry<T> {
    private final Map<Identifier, T> entries = new LinkedHashMap<>();

    /** Host-internal: adds an entry and returns it. */
    public <V extends T> V register(Identifier id, V value) {
        entries.put(id, value);
        return value;
    }

    public Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(entries.get(id));
    }
}
