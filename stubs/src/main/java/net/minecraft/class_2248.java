// Stand-in for Minecraft 1.21.1's Block (class_2248; no registry serves Minecraft).
package net.minecraft;

public class class_2248 {
    public final String id;

    public class_2248(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
