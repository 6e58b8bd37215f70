// Stand-in for Minecraft 1.21.1's CommandRegistryAccess (class_7157; no registry serves Minecraft).
package net.minecraft;

public interface class_7157 {
}
