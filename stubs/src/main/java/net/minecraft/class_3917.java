// Stand-in for Minecraft 1.21.1's ScreenHandlerType (class_3917; no registry serves Minecraft).
package net.minecraft;

public final class class_3917 {
    public static final class_3917 field_17327 = new class_3917();
}
