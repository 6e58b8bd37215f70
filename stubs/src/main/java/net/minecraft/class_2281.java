// Stand-in for Minecraft 1.21.1's ChestBlock (class_2281; no registry serves Minecraft).
package net.minecraft;

public class class_2281 extends class_2248 {
    public class_2281(String id) {
        super(id);
    }

    public static class_2350 method_9758(class_2680 state) {
        return state.facing();
    }
}
