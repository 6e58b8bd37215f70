// Stand-in for Text Placeholder API's PlaceholderContext (no registry serves it): the viewing
// player, or null.
package eu.pb4.placeholders.api;

import net.minecraft.class_3222;

public record PlaceholderContext(class_3222 player) {
}
