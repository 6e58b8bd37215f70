// Stand-in for Minecraft 1.21.1's BlockHitResult (class_3965; no registry serves Minecraft).
package net.minecraft;

public class class_3965 extends class_239 {
    private final class_2338 pos;

    public class_3965(class_2338 pos) {
        super(class_240.field_1332);
        this.pos = pos;
    }

    public class_2338 method_17777() {
        return pos;
    }
}
