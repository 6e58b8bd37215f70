// Stand-in for Brigadier's DoubleArgumentType (no registry serves Brigadier).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class DoubleArgumentType implements ArgumentType<Double> {
    private final double minimum;

    private DoubleArgumentType(double minimum) {
        this.minimum = minimum;
    }

    public static DoubleArgumentType doubleArg() {
        return new DoubleArgumentType(-Double.MAX_VALUE);
    }

    public static DoubleArgumentType doubleArg(double min) {
        return new DoubleArgumentType(min);
    }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    /**
     * Takes one token instead of a string reader, and rejects a trailing point such as "1.", which
     * Brigadier reads as 1.0.
     */
    @Override
    public Double parse(String token) throws CommandSyntaxException {
        // Plain decimal numbers only, as typed in chat.
        if (!token.matches("-?[0-9]*\\.?[0-9]+")) throw new CommandSyntaxException("Invalid double '" + token + "'");
        double value = Double.parseDouble(token);
        if (value < minimum) throw new CommandSyntaxException("Double must not be less than " + minimum + ", found " + value);
        return value;
    }
}
