// Stand-in for Minecraft 26.2's TextureManager (host); not the real class.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/** Registered textures by id. getTexture gives null for an id nothing registered. */
public class TextureManager {
    private final Map<Identifier, AbstractTexture> textures = new HashMap<>();

    public void register(Identifier id, AbstractTexture texture) {
        AbstractTexture previous = this.textures.put(id, texture);
        if (previous != null && previous != texture) {
            previous.close();
        }
    }

    public AbstractTexture getTexture(Identifier id) {
        return this.textures.get(id);
    }

    public void release(Identifier id) {
        AbstractTexture texture = this.textures.remove(id);
        if (texture != null) {
            texture.close();
        }
    }
}
