// Stand-in for Brigadier's DynamicCommandExceptionType (host); not the real class.
package com.mojang.brigadier.exceptions;

import java.util.function.Function;

/**
 * Makes a syntax exception whose message depends on one value.
 */
public class DynamicCommandExceptionType {
    private final Function<Object, String> message;

    public DynamicCommandExceptionType(Function<Object, String> message) {
        this.message = message;
    }

    public CommandSyntaxException create(Object argument) {
        return new CommandSyntaxException(message.apply(argument));
    }
}
