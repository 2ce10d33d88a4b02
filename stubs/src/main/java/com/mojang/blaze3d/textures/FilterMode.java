// Stand-in for Minecraft 26.2's FilterMode (host); not the real class.
package com.mojang.blaze3d.textures;

/** Texture sampling filters. */
public enum FilterMode {
    NEAREST,
    LINEAR
}
