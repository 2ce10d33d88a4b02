// Stand-in for Minecraft 26.2's Font (host); not the real class.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** A fixed-width font: every character is 6 pixels wide. */
public class Font {
    public static final int CHARACTER_WIDTH = 6;

    public int width(Component text) {
        return text.getString().length() * CHARACTER_WIDTH;
    }
}
