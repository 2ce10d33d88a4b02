/*
 * Uses the same id and shader-value scheme as the block debug modes, but with three item settings
 * numbered 0 to 2, so "lighting" gives 2 here but 3 for blocks.
 */
package fr.selretia.materialmaps.config;

import java.util.Arrays;
import java.util.Locale;
import java.util.Optional;

public enum ItemNormalDebugMode {
    OFF("off", 0),
    NORMAL_MAP("normal_map", 1),
    LIGHTING("lighting", 2);

    private final String id;
    private final int shaderValue;

    ItemNormalDebugMode(String id, int shaderValue) {
        this.id = id;
        this.shaderValue = shaderValue;
    }

    public String id() {
        return this.id;
    }

    public int shaderValue() {
        return this.shaderValue;
    }

    /**
     * Null or unmatched text gives an empty Optional, and the caller picks the fallback.
     */
    public static Optional<ItemNormalDebugMode> parse(String value) {
        if (value == null) {
            return Optional.empty();
        }
        String normalized = value.toLowerCase(Locale.ROOT);
        return Arrays.stream(values()).filter(mode -> mode.id.equals(normalized)).findFirst();
    }
}
