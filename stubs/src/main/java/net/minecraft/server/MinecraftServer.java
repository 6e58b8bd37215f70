// Stand-in for Minecraft 1.21.1's MinecraftServer (no registry serves Minecraft): the overworld,
// the nether and the end, the player manager, and the host's output.
package net.minecraft.server;

import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1937;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5250;
import net.minecraft.class_5321;
import net.minecraft.class_7225;
import net.minecraft.class_7924;

public class MinecraftServer {
    public final PrintStream out;
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324();
    private final class_7225.class_7874 registries = new class_7225.class_7874() {};

    public MinecraftServer(PrintStream out) {
        this.out = out;
        for (String id : new String[] {"overworld", "the_nether", "the_end"}) {
            class_5321<class_1937> key = class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(id));
            worlds.put(key, new class_3218(this, key));
        }
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    public class_7225.class_7874 method_30611() {
        return registries;
    }

    /** Prints a message as who receives it, with " {/command}" after each part that runs one when clicked. */
    public void tell(String who, class_2561 message) {
        out.println("[" + who + "] " + render(message));
    }

    private static String render(class_2561 text) {
        if (!(text instanceof class_5250 t)) return text.getString();
        StringBuilder sb = new StringBuilder(t.content);
        for (class_2561 sibling : t.siblings) sb.append(render(sibling));
        class_2558 click = t.style.clickEvent();
        if (click != null) sb.append(" {").append(click.value()).append('}');
        return sb.toString();
    }
}
