// Stand-in for Minecraft 1.21.1's WorldBorder (class_2784; no registry serves Minecraft).
package net.minecraft;

public class class_2784 {
    public double centerX, centerZ, size = 5.9999968E7;

    public double method_11964() {
        return centerX;
    }

    public double method_11980() {
        return centerZ;
    }

    public double method_11965() {
        return size;
    }
}
