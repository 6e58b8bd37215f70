// Stand-in for Minecraft 1.21.1's DrawContext (class_332; no registry serves Minecraft): prints
// what is drawn.
package net.minecraft;

import java.io.PrintStream;

public class class_332 {
    private final PrintStream out;

    public class_332(PrintStream out) {
        this.out = out;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        out.printf("fill %d %d %d %d #%08X%n", x1, y1, x2, y2, color);
    }

    public int method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
        out.printf("text %d %d %s%n", x, y, text.getString());
        return x + renderer.method_27525(text);
    }
}
