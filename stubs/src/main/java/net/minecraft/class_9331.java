// Stand-in for Minecraft 1.21.1's ComponentType (class_9331; no registry serves Minecraft).
package net.minecraft;

public record class_9331<T>(String id) {
}
