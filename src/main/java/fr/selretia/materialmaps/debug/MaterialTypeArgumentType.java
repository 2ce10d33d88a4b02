/*
 * Brigadier command argument that accepts a material type, Block or Item, matches it without
 * regard to case, and offers both names as completions.
 */
package fr.selretia.materialmaps.debug;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class MaterialTypeArgumentType implements ArgumentType<String> {
    static Collection<String> TYPES = List.of("Block", "Item");

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        // readUnquotedString stops at the first character not allowed in an unquoted word. Empty
        // input yields an empty string, which matches nothing and falls through to the error.
        String type = reader.readUnquotedString();

        for (var typeAvailable : TYPES) {
            if (type.equalsIgnoreCase(typeAvailable)) {
                // Returns the canonical spelling from the list, so typing item yields Item.
                return typeAvailable;
            }
        }

        throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherParseException()
                .create("Invalid material type. Expected Block or Item");
    }

    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        for (var type : TYPES) {
            builder.suggest(type);
        }

        return builder.buildFuture();
    }
}
