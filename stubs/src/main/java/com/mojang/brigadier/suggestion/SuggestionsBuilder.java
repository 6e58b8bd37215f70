// Stand-in for Brigadier's SuggestionsBuilder (no registry serves Brigadier).
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;

public class SuggestionsBuilder {
    private final List<String> result = new ArrayList<>();

    /** remaining is the partial word typed so far. */
    public SuggestionsBuilder(String remaining) {
    }

    public SuggestionsBuilder suggest(String text) {
        result.add(text);
        return this;
    }

    public Suggestions build() {
        return new Suggestions(result);
    }
}
