// Stand-in for Minecraft 1.21.1's BlockPos (class_2338; no registry serves Minecraft).
package net.minecraft;

public record class_2338(int x, int y, int z) {
    public int method_10263() {
        return x;
    }

    public int method_10264() {
        return y;
    }

    public int method_10260() {
        return z;
    }

    public class_2338 method_10093(class_2350 direction) {
        return new class_2338(x + direction.dx, y + direction.dy, z + direction.dz);
    }

    public class_2338 method_10074() {
        return method_10093(class_2350.DOWN);
    }

    public class_2338 method_10084() {
        return method_10093(class_2350.UP);
    }
}
