// Stand-in for Brigadier's CommandDispatcher (no registry serves Brigadier): runs a command line
// through the registered tree, one space-separated token per node.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    /**
     * Returns the builder itself, whereas Brigadier builds the tree and returns a
     * LiteralCommandNode.
     */
    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        root.then(command);
        return command;
    }

    /** Runs input (without the leading '/') for source and returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S, ?> node = root;
        // Splits on single spaces only, so quoted and greedy string arguments cannot be parsed
        // here, unlike in Brigadier.
        for (String token : input.split(" ", -1)) node = child(node, token, context);
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return node.getCommand().run(context);
    }

    /** The suggestions for the last token of input, the part after its last space. */
    public List<String> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        String[] tokens = input.split(" ", -1);
        ArgumentBuilder<S, ?> node = root;
        for (int i = 0; i < tokens.length - 1; i++) node = child(node, tokens[i], context);
        String partial = tokens[tokens.length - 1];
        List<String> out = new ArrayList<>();
        for (ArgumentBuilder<S, ?> c : node.getArguments()) {
            if (!c.getRequirement().test(source)) continue;
            if (c instanceof LiteralArgumentBuilder<?> l && l.getLiteral().startsWith(partial)) out.add(l.getLiteral());
            if (c instanceof RequiredArgumentBuilder<?, ?> r && r.getSuggestionsProvider() != null) {
                @SuppressWarnings("unchecked")
                SuggestionProvider<S> provider = (SuggestionProvider<S>) r.getSuggestionsProvider();
                out.addAll(provider.getSuggestions(context, new SuggestionsBuilder(partial)).join().getList());
            }
        }
        return out;
    }

    private ArgumentBuilder<S, ?> child(ArgumentBuilder<S, ?> node, String token, CommandContext<S> context) throws CommandSyntaxException {
        // A matching literal is taken before any argument.
        for (ArgumentBuilder<S, ?> c : node.getArguments()) {
            if (c instanceof LiteralArgumentBuilder<?> l && l.getLiteral().equals(token) && c.getRequirement().test(context.getSource())) return c;
        }
        CommandSyntaxException error = null;
        for (ArgumentBuilder<S, ?> c : node.getArguments()) {
            if (!(c instanceof RequiredArgumentBuilder<?, ?> r) || !c.getRequirement().test(context.getSource())) continue;
            try {
                context.putArgument(r.getName(), r.getType().parse(token));
                return c;
            } catch (CommandSyntaxException e) {
                if (error == null) error = e;
            }
        }
        if (error != null) throw error;
        throw new CommandSyntaxException(node == root ? "Unknown or incomplete command" : "Incorrect argument for command");
    }
}
