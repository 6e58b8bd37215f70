// Stand-in for Minecraft 1.21.1's InventoryProvider (class_3954; no registry serves Minecraft).
package net.minecraft;

public interface class_3954 {
    class_1263 method_17680(class_2680 state, class_1937 world, class_2338 pos);
}
