// Stand-in for Brigadier's built-in exception types (host); not the real class.
package com.mojang.brigadier.exceptions;

public class BuiltInExceptions implements BuiltInExceptionProvider {
    private static final DynamicCommandExceptionType DISPATCHER_PARSE_EXCEPTION =
            new DynamicCommandExceptionType(message -> "Could not parse command: " + message);

    @Override
    public DynamicCommandExceptionType dispatcherParseException() {
        return DISPATCHER_PARSE_EXCEPTION;
    }
}
