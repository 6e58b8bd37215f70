// Stand-in for Minecraft 1.21.1's SimpleInventory (class_1277; no registry serves Minecraft).
package net.minecraft;

import java.util.Arrays;

public class class_1277 implements class_1263 {
    private final class_1799[] stacks;

    public class_1277(int size) {
        stacks = new class_1799[size];
        Arrays.fill(stacks, class_1799.field_8037);
    }

    @Override
    public int method_5439() {
        return stacks.length;
    }

    @Override
    public class_1799 method_5438(int slot) {
        return stacks[slot];
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        stacks[slot] = stack;
    }

    /** Fills matching partial stacks, then empty slots; stack keeps what did not fit. */
    public void addStack(class_1799 stack) {
        // Unlike the game's SimpleInventory.addStack, which works on a copy and returns the
        // remainder, this version returns nothing and shrinks the stack it is given.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < stacks.length && !stack.method_7960(); i++) {
                class_1799 s = stacks[i];
                if (pass == 0 && !s.method_7960() && class_1799.method_31577(s, stack)) {
                    int move = Math.min(s.method_7914() - s.method_7947(), stack.method_7947());
                    s.method_7933(move);
                    stack.method_7934(move);
                } else if (pass == 1 && s.method_7960()) {
                    stacks[i] = stack.method_7971(stack.method_7914());
                }
            }
        }
    }
}
