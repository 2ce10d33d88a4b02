// Stand-in for Brigadier's BuiltInExceptionProvider (host); not the real class.
package com.mojang.brigadier.exceptions;

public interface BuiltInExceptionProvider {
    DynamicCommandExceptionType dispatcherParseException();
}
