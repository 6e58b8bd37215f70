// Stand-in for Minecraft 1.21.1's TextRenderer (class_327; no registry serves Minecraft): 6 px per
// character, 9 px per line.
package net.minecraft;

public class class_327 {
    public final int field_2000 = 9;

    public int method_27525(class_2561 text) {
        return text.getString().length() * 6;
    }
}
