// Stand-in for Minecraft 1.21.1's SlotActionType (class_1713; no registry serves Minecraft):
// field_7790 is PICKUP, a plain click; the others are what a double-click or a drag sends.
package net.minecraft;

public enum class_1713 {
    field_7790, PICKUP_ALL, QUICK_CRAFT
}
