// Stand-in for Minecraft 26.2's BuiltInRegistries (host); not the real class.
package net.minecraft.core.registries;

import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** A few vanilla blocks and items, with models naming their vanilla textures. */
public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>();
    public static final Registry<Item> ITEM = new Registry<>();

    static {
        // Only these six blocks and four items are registered here, while the game's registries
        // hold every vanilla block and item.
        block("air", false, List.of());
        block("stone", true, List.of("block/stone"));
        block("dirt", true, List.of("block/dirt"));
        block("grass_block", true, List.of("block/grass_block_side", "block/grass_block_top", "block/dirt"));
        block("oak_log", true, List.of("block/oak_log", "block/oak_log_top"), "axis=x", "axis=y", "axis=z");
        block("glass", false, List.of("block/glass"));
        item("apple", "item/apple");
        item("stick", "item/stick");
        item("diamond_sword", "item/diamond_sword");
        item("stone", "block/stone");
    }

    private static void block(String name, boolean solid, List<String> textures, String... states) {
        Identifier id = Identifier.withDefaultNamespace(name);
        BLOCK.register(id, new Block(id, solid, textures.stream().map(Identifier::withDefaultNamespace).toList(), states));
    }

    private static void item(String name, String texture) {
        Identifier id = Identifier.withDefaultNamespace(name);
        ITEM.register(id, new Item(id, List.of(Identifier.withDefaultNamespace(texture))));
    }
}
