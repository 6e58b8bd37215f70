// Stand-in for Brigadier's Suggestions (no registry serves Brigadier): the suggested texts.
package com.mojang.brigadier.suggestion;

import java.util.List;

public record Suggestions(List<String> getList) {
}
