// Stand-in for Minecraft 1.21.1's DataComponentTypes (class_9334; no registry serves Minecraft).
package net.minecraft;

public final class class_9334 {
    public static final class_9331<class_2561> field_49631 = new class_9331<>("minecraft:custom_name");
    public static final class_9331<class_9290> field_49632 = new class_9331<>("minecraft:lore");

    private class_9334() {}
}
