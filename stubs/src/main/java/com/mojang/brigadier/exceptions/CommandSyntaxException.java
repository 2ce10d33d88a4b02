// Stand-in for Brigadier's CommandSyntaxException (host); not the real class.
package com.mojang.brigadier.exceptions;

/**
 * A command line that could not be parsed or run; the message tells where when the input is known.
 */
public class CommandSyntaxException extends Exception {
    public static final BuiltInExceptionProvider BUILT_IN_EXCEPTIONS = new BuiltInExceptions();

    private final String rawMessage;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(input == null ? message : message + " at position " + cursor + ": " + input, null, false, false);
        this.rawMessage = message;
    }

    public String getRawMessage() {
        return rawMessage;
    }
}
