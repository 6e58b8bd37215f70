// Stand-in for Minecraft 1.21.1's ScreenHandler (class_1703; no registry serves Minecraft). No
// client is attached, so updates and syncs send nothing.
package net.minecraft;

public abstract class class_1703 {
    public class_1799 cursorStack = class_1799.field_8037;

    protected class_1703(class_3917 type, int syncId) {
    }

    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
    }

    public abstract class_1799 method_7601(class_1657 player, int slot);

    public void method_7623() {
    }

    public void method_34252() {
    }

    public void method_34254(class_1799 stack) {
        cursorStack = stack;
    }
}
