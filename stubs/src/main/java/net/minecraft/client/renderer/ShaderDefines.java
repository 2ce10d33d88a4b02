// Stand-in for Minecraft 26.2's ShaderDefines (host); not the real class.
package net.minecraft.client.renderer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** A pipeline's shader defines: bare flags and named values (as text), in the order given. */
public record ShaderDefines(Set<String> flags, Map<String, String> values) {
    public ShaderDefines {
        flags = Collections.unmodifiableSet(new LinkedHashSet<>(flags));
        values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }
}
