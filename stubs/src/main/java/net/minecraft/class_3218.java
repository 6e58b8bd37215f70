// Stand-in for Minecraft 1.21.1's ServerWorld (class_3218; no registry serves Minecraft).
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    public class_3218(MinecraftServer server, class_5321<class_1937> key) {
        super(server, key);
    }
}
