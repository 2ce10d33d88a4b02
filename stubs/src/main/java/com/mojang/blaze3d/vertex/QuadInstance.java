// Stand-in for Minecraft 26.2's QuadInstance (host); not the real class.
package com.mojang.blaze3d.vertex;

/** Per-quad tint and light data handed along with a quad; the stand-in carries none. */
public class QuadInstance {
}
