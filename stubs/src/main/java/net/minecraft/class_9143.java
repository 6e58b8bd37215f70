// Stand-in for Minecraft 1.21.1's ValueFirstEncoder (class_9143; no registry serves Minecraft).
package net.minecraft;

@FunctionalInterface
public interface class_9143<B, V> {
    void encode(V value, B buf);
}
