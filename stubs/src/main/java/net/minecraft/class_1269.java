// Stand-in for Minecraft 1.21.1's ActionResult (class_1269; no registry serves Minecraft).
package net.minecraft;

public enum class_1269 {
    field_5811,
    field_5812
}
