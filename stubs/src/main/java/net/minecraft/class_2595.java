// Stand-in for Minecraft 1.21.1's ChestBlockEntity (class_2595; no registry serves Minecraft):
// 27 slots.
package net.minecraft;

public class class_2595 extends class_2586 implements class_1263 {
    public final class_1277 inventory = new class_1277(27);

    @Override
    public int method_5439() {
        return inventory.method_5439();
    }

    @Override
    public class_1799 method_5438(int slot) {
        return inventory.method_5438(slot);
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        inventory.method_5447(slot, stack);
    }
}
