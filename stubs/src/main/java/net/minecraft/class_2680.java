// Stand-in for Minecraft 1.21.1's BlockState (class_2680; no registry serves Minecraft): a block
// and, for chests, its facing.
package net.minecraft;

public record class_2680(class_2248 block, class_2350 facing) {
    public class_2248 method_26204() {
        return block;
    }

    public boolean method_26215() {
        return block == class_2246.AIR;
    }
}
