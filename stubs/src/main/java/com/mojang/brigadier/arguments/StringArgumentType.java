// Stand-in for Brigadier's StringArgumentType (no registry serves Brigadier): single words only.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {}

    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(String token) throws CommandSyntaxException {
        // An unquoted word holds only these characters.
        if (!token.matches("[0-9A-Za-z_.+-]+")) throw new CommandSyntaxException("Expected a word, found '" + token + "'");
        return token;
    }
}
