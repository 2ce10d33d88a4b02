/*
 * Pairs each block normal debug setting with a lowercase text id, as stored in the config, and an
 * integer shader value running from 0 for OFF to 4 for FINAL.
 */
package fr.selretia.materialmaps.config;

import java.util.Arrays;
import java.util.Locale;
import java.util.Optional;

public enum BlockNormalDebugMode {
    OFF("off", 0),
    NORMAL_MAP("normal_map", 1),
    WORLD_NORMAL("world_normal", 2),
    LIGHTING("lighting", 3),
    FINAL("final", 4);

    private final String id;
    private final int shaderValue;

    BlockNormalDebugMode(String id, int shaderValue) {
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
     * Lowercases with Locale.ROOT before an exact id match, so "World_Normal" finds WORLD_NORMAL,
     * but surrounding spaces are not trimmed and prevent a match.
     */
    public static Optional<BlockNormalDebugMode> parse(String value) {
        if (value == null) {
            return Optional.empty();
        }
        String normalized = value.toLowerCase(Locale.ROOT);
        return Arrays.stream(values()).filter(mode -> mode.id.equals(normalized)).findFirst();
    }
}
