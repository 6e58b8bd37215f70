// Stand-in for Minecraft 1.21.1's DamageSource (class_1282; no registry serves Minecraft).
package net.minecraft;

public class class_1282 {
}
