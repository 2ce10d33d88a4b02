package fr.selretia.materialmaps.compat.sodium;

import java.util.List;

/**
 * The exact Sodium releases MaterialMaps supports. A version with only the Minecraft build
 * suffix appended is accepted as well; any other version is rejected.
 */
public final class SodiumVersionSupport {
    private static final List<String> SUPPORTED_VERSIONS = List.of("0.9.0", "0.9.1", "0.9.2");
    private static final String SUPPORTED_MINECRAFT_SUFFIX = "+mc26.2";

    private SodiumVersionSupport() {
    }

    /**
     * A null version is rejected.
     */
    public static boolean isSupported(String version) {
        if (version == null) {
            return false;
        }

        // Matching is on exact strings: "0.9.1" and "0.9.1+mc26.2" pass, while "0.9.3" and
        // "0.9.1+mc26.1" fail.
        return SUPPORTED_VERSIONS.stream().anyMatch(supported ->
            version.equals(supported) || version.equals(supported + SUPPORTED_MINECRAFT_SUFFIX)
        );
    }

    /**
     * This text must be kept in step with SUPPORTED_VERSIONS and the suffix by hand.
     */
    public static String displayRange() {
        return "0.9.0, 0.9.1, or 0.9.2 for Minecraft 26.2";
    }
}
