// Stand-in for Minecraft 26.2's Component (host); not the real class.
package net.minecraft.network.chat;

/**
 * Chat text: a literal, or a translation key with arguments that is turned into text through
 * {@link Language} each time {@link #getString()} is called.
 */
public interface Component {
    String getString();

    static Component translatable(String key) {
        return new MutableComponent(key, new Object[0], true);
    }

    static Component translatable(String key, Object... args) {
        return new MutableComponent(key, args, true);
    }

    static Component literal(String text) {
        return new MutableComponent(text, new Object[0], false);
    }

    static Component empty() {
        return literal("");
    }
}
