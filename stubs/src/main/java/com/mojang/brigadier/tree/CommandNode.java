// Stand-in for Brigadier's command tree node (host); not the real class.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of a command tree: a literal word, or a named argument read by its type.
 */
public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Command<S> command;
    private final List<CommandNode<S>> children = new ArrayList<>();

    /**
     * @param type the argument's type, or null for a literal
     */
    public CommandNode(String name, ArgumentType<?> type, Command<S> command) {
        this.name = name;
        this.type = type;
        this.command = command;
    }

    public String getName() {
        return name;
    }

    public boolean isLiteral() {
        return type == null;
    }

    public Command<S> getCommand() {
        return command;
    }

    public List<CommandNode<S>> getChildren() {
        return children;
    }

    public void addChild(CommandNode<S> child) {
        children.add(child);
    }

    /**
     * Reads this node's token at the cursor and returns the argument's value (the name for a literal).
     */
    public Object parse(StringReader reader) throws CommandSyntaxException {
        if (type != null) {
            return type.parse(reader);
        }
        String remaining = reader.getRemaining();
        if (!remaining.startsWith(name) || remaining.length() > name.length() && remaining.charAt(name.length()) != ' ') {
            throw new CommandSyntaxException("Unknown or incomplete command");
        }
        reader.setCursor(reader.getCursor() + name.length());
        return name;
    }
}
