// Stand-in for Minecraft 26.2's Identifier (host); not the real class.
package net.minecraft.resources;

/**
 * A namespaced id "namespace:path". Namespaces allow [a-z0-9_.-], paths also '/'.
 */
public final class Identifier {
    public static final String DEFAULT_NAMESPACE = "minecraft";

    private final String namespace;
    private final String path;

    private Identifier(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        Identifier id = tryBuild(namespace, path);
        if (id == null) {
            // Invalid text throws IllegalArgumentException here, while the game throws its own
            // dedicated runtime exception type for bad identifiers.
            throw new IllegalArgumentException("Invalid identifier: " + namespace + ":" + path);
        }
        return id;
    }

    public static Identifier withDefaultNamespace(String path) {
        return fromNamespaceAndPath(DEFAULT_NAMESPACE, path);
    }

    /** "ns:path", or "path" in the default namespace; throws on invalid characters. */
    public static Identifier parse(String text) {
        Identifier id = tryParse(text);
        if (id == null) {
            throw new IllegalArgumentException("Invalid identifier: " + text);
        }
        return id;
    }

    /** Like {@link #parse} but returns null on invalid text. */
    public static Identifier tryParse(String text) {
        int colon = text.indexOf(':');
        if (colon < 0) {
            return tryBuild(DEFAULT_NAMESPACE, text);
        }
        String namespace = text.substring(0, colon);
        return tryBuild(namespace.isEmpty() ? DEFAULT_NAMESPACE : namespace, text.substring(colon + 1));
    }

    private static Identifier tryBuild(String namespace, String path) {
        return valid(namespace, false) && valid(path, true) ? new Identifier(namespace, path) : null;
    }

    private static boolean valid(String text, boolean allowSlash) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean ok = (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_' || c == '.' || c == '-'
                    || (allowSlash && c == '/');
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Identifier id && namespace.equals(id.namespace) && path.equals(id.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
