// Stand-in for Minecraft 1.21.1's BlockEntity (class_2586; no registry serves Minecraft).
package net.minecraft;

public abstract class class_2586 {
}
