// Stand-in for Minecraft 1.21.1's FluidState (class_3610; no registry serves Minecraft).
package net.minecraft;

public record class_3610(boolean method_15769) {
}
