// Stand-in for Minecraft 1.21.1's Window (class_1041; no registry serves Minecraft).
package net.minecraft;

public class class_1041 {
    public int method_4486() {
        return 320;
    }
}
