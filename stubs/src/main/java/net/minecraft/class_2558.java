// Stand-in for Minecraft 1.21.1's ClickEvent (class_2558; no registry serves Minecraft).
package net.minecraft;

public record class_2558(class_2559 action, String value) {
    public enum class_2559 {
        field_11750
    }
}
