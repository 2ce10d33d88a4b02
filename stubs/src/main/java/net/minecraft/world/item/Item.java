// Stand-in for Minecraft 26.2's Item (host); not the real class.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.resources.Identifier;

public class Item {
    private final Identifier id;
    private final List<Identifier> modelTextures;

    public Item(Identifier id, List<Identifier> modelTextures) {
        this.id = id;
        this.modelTextures = List.copyOf(modelTextures);
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    /** Host-internal: the sprite names of the item's model layers, e.g. minecraft:item/apple. */
    public List<Identifier> modelTextures() {
        return modelTextures;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
