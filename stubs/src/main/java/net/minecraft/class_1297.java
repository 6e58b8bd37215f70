// Stand-in for Minecraft 1.21.1's Entity (class_1297; no registry serves Minecraft).
package net.minecraft;

public abstract class class_1297 {
}
