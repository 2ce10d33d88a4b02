// Stand-in for Brigadier's CommandDispatcher (host); not the real class.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the registered command trees and runs space-separated command lines against them.
 */
public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command";

    private final CommandNode<S> root = new CommandNode<>("", null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        // Registering a literal that is already there adds a second node, and both are tried;
        // Brigadier instead merges it into the existing node.
        root.addChild(node);
        return node;
    }

    /**
     * Runs the command of the path that reads the whole input; when there is none, throws the error of
     * the path that read furthest.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parseChildren(root, new StringReader(input), Map.of());
        if (parse.error() != null) {
            throw parse.error();
        }
        return parse.command().run(new CommandContext<>(source, parse.arguments()));
    }

    private record Parse<S>(Command<S> command, Map<String, Object> arguments, int cursor, CommandSyntaxException error) {
        static <S> Parse<S> failure(String message, String input, int cursor) {
            return new Parse<>(null, null, cursor, new CommandSyntaxException(message, input, cursor));
        }

        boolean betterThan(Parse<S> other) {
            if (other.error == null) {
                return false;
            }
            return error == null || cursor > other.cursor;
        }
    }

    /** The reader's cursor is at the start of the token that one of the node's children must read. */
    private Parse<S> parseChildren(CommandNode<S> node, StringReader reader, Map<String, Object> arguments) {
        String input = reader.getString();
        int start = reader.getCursor();
        Parse<S> best = null;
        // Every child is tried from the same cursor, and the first full match, or else the error
        // that reached furthest, wins; Brigadier tries only the literal when the next word matches
        // one.
        for (CommandNode<S> child : node.getChildren()) {
            reader.setCursor(start);
            Parse<S> parse;
            try {
                Object value = child.parse(reader);
                Map<String, Object> childArguments = arguments;
                if (!child.isLiteral()) {
                    childArguments = new HashMap<>(arguments);
                    childArguments.put(child.getName(), value);
                }
                if (!reader.canRead()) {
                    parse = child.getCommand() != null
                            ? new Parse<>(child.getCommand(), childArguments, reader.getCursor(), null)
                            : Parse.failure(UNKNOWN, input, reader.getCursor());
                } else if (reader.peek() != ' ') {
                    parse = Parse.failure("Expected a space after the argument", input, reader.getCursor());
                } else {
                    reader.skip();
                    parse = parseChildren(child, reader, childArguments);
                }
            } catch (CommandSyntaxException exception) {
                parse = Parse.failure(exception.getRawMessage(), input, start);
            }
            if (best == null || parse.betterThan(best)) {
                best = parse;
            }
        }
        return best != null ? best : Parse.failure(UNKNOWN, input, start);
    }
}
