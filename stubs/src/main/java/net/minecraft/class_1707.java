// Stand-in for Minecraft 1.21.1's GenericContainerScreenHandler (class_1707; no registry serves
// Minecraft).
package net.minecraft;

public class class_1707 extends class_1703 {
    private final class_1263 inventory;

    public class_1707(class_3917 type, int syncId, class_1661 playerInventory, class_1263 inventory, int rows) {
        super(type, syncId);
        this.inventory = inventory;
    }

    public class_1263 getInventory() {
        return inventory;
    }

    /**
     * Shift-click moves nothing here, unlike the game, which moves the stack across inventories.
     */
    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        return class_1799.field_8037;
    }
}
