// Stand-in for Minecraft 26.2's ItemStack (host); not the real class.
package net.minecraft.world.item;

public final class ItemStack {
    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    public Item getItem() {
        return item;
    }

    @Override
    public String toString() {
        return "1 " + item;
    }
}
