// Stand-in for Minecraft 26.2's AbstractWidget (host); not the real class.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** A widget's message and active flag. Nothing is drawn. */
public abstract class AbstractWidget {
    public boolean active = true;
    private Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }
}
