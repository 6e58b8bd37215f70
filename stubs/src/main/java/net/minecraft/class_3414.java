// Stand-in for Minecraft 1.21.1's SoundEvent (class_3414; no registry serves Minecraft).
package net.minecraft;

public record class_3414(String id) {
}
