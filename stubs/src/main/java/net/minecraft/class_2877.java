// Stand-in for Minecraft 1.21.1's UpdateSignC2SPacket (class_2877; no registry serves Minecraft).
package net.minecraft;

public class class_2877 {
}
