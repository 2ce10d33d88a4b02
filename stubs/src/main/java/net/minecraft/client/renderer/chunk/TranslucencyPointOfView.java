// Stand-in for Minecraft 26.2's TranslucencyPointOfView (host); not the real class.
package net.minecraft.client.renderer.chunk;

/** Where translucent quads were sorted from; the stand-in never sorts, so it holds nothing. */
public final class TranslucencyPointOfView {
}
