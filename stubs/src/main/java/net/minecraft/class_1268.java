// Stand-in for Minecraft 1.21.1's Hand (class_1268; no registry serves Minecraft).
package net.minecraft;

public enum class_1268 {
    MAIN_HAND
}
