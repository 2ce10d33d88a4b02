/*
 * Enumerates the material formats a resource can declare, each with a lowercase id, and parses
 * loose spellings into an optional constant.
 */
package fr.selretia.materialmaps.format;

import java.util.Locale;
import java.util.Optional;

public enum MaterialFormat {
    VANILLA("vanilla"),
    NORMAL_MAP("normal_map"),
    HEIGHT_MAP("height_map"),
    LABPBR_1_3("labpbr_1_3"),
    CUSTOM("custom");

    private final String id;

    MaterialFormat(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public static Optional<MaterialFormat> parse(String rawFormat) {
        if (rawFormat == null || rawFormat.isBlank()) {
            return Optional.empty();
        }

        // Lowercasing and dropping hyphens and underscores lets Normal-Map and LABPBR_1_3 reach
        // the cases normalmap and labpbr13. Each id() string parses back to its own constant.
        // Null, blank or unmatched text gives empty.
        String normalized = rawFormat.toLowerCase(Locale.ROOT).replace("-", "").replace("_", "");
        return switch (normalized) {
            case "vanilla" -> Optional.of(VANILLA);
            case "normal", "normalmap", "materialmaps" -> Optional.of(NORMAL_MAP);
            case "height", "heightmap" -> Optional.of(HEIGHT_MAP);
            case "labpbr", "labpbr13" -> Optional.of(LABPBR_1_3);
            case "unknown", "custom" -> Optional.of(CUSTOM);
            default -> Optional.empty();
        };
    }
}
