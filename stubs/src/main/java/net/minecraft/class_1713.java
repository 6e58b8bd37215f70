// Stand-in for Minecraft 1.21.1's SlotActionType (class_1713; no registry serves Minecraft).
package net.minecraft;

public enum class_1713 {
    PICKUP
}
