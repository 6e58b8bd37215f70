// Stand-in for Minecraft 1.21.1's NamedScreenHandlerFactory (class_3908; no registry serves
// Minecraft).
package net.minecraft;

public interface class_3908 extends class_1270 {
    class_2561 getDisplayName();
}
