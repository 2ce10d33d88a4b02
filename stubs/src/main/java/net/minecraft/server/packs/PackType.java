// Stand-in for Minecraft 26.2's PackType (host); not the real class.
package net.minecraft.server.packs;

public enum PackType {
    CLIENT_RESOURCES,
    SERVER_DATA
}
