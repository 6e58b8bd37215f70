// Stand-in for Brigadier's ArgumentType (no registry serves Brigadier): parses one
// space-separated token.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(String token) throws CommandSyntaxException;
}
