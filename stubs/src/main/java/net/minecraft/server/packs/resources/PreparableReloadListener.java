// Stand-in for Minecraft 26.2's PreparableReloadListener (host); not the real interface.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void reload(ResourceManager manager);
}
