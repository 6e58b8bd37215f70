// Stand-in for Minecraft 1.21.1's RenderTickCounter (class_9779; no registry serves Minecraft).
package net.minecraft;

public interface class_9779 {
}
