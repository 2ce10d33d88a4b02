// Stand-in for Minecraft 26.2's LocalPlayer (host); not the real class.
package net.minecraft.client.player;

/** The client's player; the stand-in holds nothing. */
public class LocalPlayer {
}
