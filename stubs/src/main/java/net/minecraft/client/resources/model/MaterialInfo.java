// Stand-in for Minecraft 26.2's baked material type (host); not the real class.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

/** The sprite a quad samples, also used as a model's particle material. */
public record MaterialInfo(TextureAtlasSprite sprite) {
}
