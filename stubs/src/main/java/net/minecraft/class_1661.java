// Stand-in for Minecraft 1.21.1's PlayerInventory (class_1661; no registry serves Minecraft): 36
// slots, slot 0 is the main hand.
package net.minecraft;

public class class_1661 extends class_1277 {
    private final class_3222 player;

    public class_1661(class_3222 player) {
        super(36);
        this.player = player;
    }

    /** True when the whole stack went in; what did not fit stays in stack. */
    public boolean method_7394(class_1799 stack) {
        addStack(stack);
        return stack.method_7960();
    }

    /** What does not fit is dropped at the player's feet. */
    public void method_7398(class_1799 stack) {
        if (!method_7394(stack)) player.server.out.println("[" + player.name + "] dropped " + stack);
    }
}
