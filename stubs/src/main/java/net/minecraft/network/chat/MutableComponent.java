// Stand-in for Minecraft 26.2's MutableComponent (host); not the real class.
package net.minecraft.network.chat;

import java.util.Arrays;

/**
 * A literal text, or a translation key whose "%s", "%1$s" and "%%" placeholders are filled with
 * the arguments' text (Components by their own text, others by String.valueOf).
 */
public final class MutableComponent implements Component {
    private final String text;
    private final Object[] args;
    private final boolean translated;

    MutableComponent(String text, Object[] args, boolean translated) {
        this.text = text;
        this.args = args;
        this.translated = translated;
    }

    @Override
    public String getString() {
        return translated ? format(Language.get(text)) : text;
    }

    private String format(String pattern) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                out.append(c);
                continue;
            }
            int end = i + 1;
            while (end < pattern.length() && Character.isDigit(pattern.charAt(end))) {
                end++;
            }
            if (pattern.charAt(i + 1) == '%') {
                out.append('%');
                i++;
            } else if (pattern.charAt(i + 1) == 's') {
                out.append(argText(next++));
                i++;
            } else if (end > i + 1 && pattern.startsWith("$s", end)) {
                out.append(argText(Integer.parseInt(pattern.substring(i + 1, end)) - 1));
                i = end + 1;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private String argText(int index) {
        // An index with no argument becomes empty text here, while the game treats the pattern as
        // malformed and shows the whole translated pattern unformatted.
        if (index < 0 || index >= args.length) {
            return "";
        }
        Object arg = args[index];
        return arg instanceof Component component ? component.getString() : String.valueOf(arg);
    }

    @Override
    public String toString() {
        return translated ? "translation{key='" + text + "', args=" + Arrays.toString(args) + "}" : "literal{" + text + "}";
    }
}
