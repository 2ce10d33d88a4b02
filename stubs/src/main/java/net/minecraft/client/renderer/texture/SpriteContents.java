// Stand-in for Minecraft 26.2's SpriteContents (host); not the real class.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

/** A sprite's name and size in pixels. */
public record SpriteContents(Identifier name, int width, int height) {
}
