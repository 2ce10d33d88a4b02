// Stand-in for Fabric Loader's Version (host); not the real class.
package net.fabricmc.loader.api;

public interface Version {
    String getFriendlyString();
}
