// Stand-in for Minecraft 1.21.1's ServerCommandSource (class_2168; no registry serves Minecraft):
// a player, or the console when there is none.
package net.minecraft;

import java.util.Collection;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final int level;

    public class_2168(MinecraftServer server, class_3222 player, int level) {
        this.server = server;
        this.player = player;
        this.level = level;
    }

    public class_3222 method_44023() {
        return player;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public boolean method_9259(int level) {
        return this.level >= level;
    }

    public Collection<String> method_9262() {
        return server.method_3760().method_14571().stream().map(p -> p.name).toList();
    }

    public void method_45068(class_2561 message) {
        if (player != null) player.method_43496(message);
        else server.tell("Server", message);
    }
}
