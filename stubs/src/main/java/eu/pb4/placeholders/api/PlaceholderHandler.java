// Stand-in for Text Placeholder API's PlaceholderHandler (no registry serves it).
package eu.pb4.placeholders.api;

@FunctionalInterface
public interface PlaceholderHandler {
    PlaceholderResult onPlaceholderRequest(PlaceholderContext context, String argument);
}
