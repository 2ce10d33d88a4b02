// Stand-in for Fabric Loader's ClientModInitializer (host); not the real class.
package net.fabricmc.api;

/**
 * A "client" entrypoint, run once when the client starts.
 */
@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
