// Stand-in for the Minecraft 1.21.1 dedicated server's start (no registry serves Minecraft or
// Fabric Loader): the stand-in loader starts the mod, a server starts, and typed input lines
// drive it until the end of input stops it. The README lists the input lines.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import eu.pb4.placeholders.api.PlaceholderContext;
import eu.pb4.placeholders.api.Placeholders;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2595;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_332;
import net.minecraft.class_3965;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9290;
import net.minecraft.class_9334;
import net.minecraft.class_9779;

public class Main {
    public final MinecraftServer server;
    private final class_3218 overworld;
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final Set<String> ops = new HashSet<>();

    public static void main(String[] args) throws Exception {
        run(EnvType.SERVER);
    }

    /**
     * The game dir is the working directory unless the system property stub.gameDir names another.
     * Input is read and output written as UTF-8.
     */
    public static void run(EnvType environment) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        Main host = new Main(environment, Path.of(System.getProperty("stub.gameDir", "")), out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) host.line(line);
        host.stop();
    }

    public Main(EnvType environment, Path gameDir, PrintStream out) throws Exception {
        FabricLoader.getInstance().start(environment, gameDir);
        server = new MinecraftServer(out);
        overworld = world("overworld");
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, class_2170.class_5364.DEDICATED);
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
    }

    /** Every player leaves, then the server stops. */
    public void stop() {
        // Copied first because leave removes each player from the live list.
        for (class_3222 p : List.copyOf(server.method_3760().method_14571())) leave(p.name);
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
    }

    /** Runs one input line; a line that cannot run prints "! " and why. */
    public void line(String line) {
        try {
            run(line);
        } catch (Exception e) {
            server.out.println("! " + e.getMessage());
        }
    }

    public class_3222 player(String name) {
        class_3222 p = server.method_3760().method_14566(name);
        if (p == null) throw new IllegalArgumentException(name + " is not online");
        return p;
    }

    private void run(String line) throws Exception {
        if (line.isBlank()) return;
        if (line.startsWith("/")) {
            // A line starting with a slash runs as the console, since source(null) grants level 4.
            command(null, line.substring(1));
            return;
        }
        String[] a = line.trim().split(" +");
        switch (a[0]) {
            case "join" -> join(a[1]);
            case "leave" -> leave(a[1]);
            case "op" -> {
                // The name is added to ops before player() looks it up, so op on an offline name
                // still throws but makes that name's later join start at level 4.
                ops.add(a[1]);
                player(a[1]).permissionLevel = 4;
            }
            case "setblock" -> {
                String id = a[4].contains(":") ? a[4] : "minecraft:" + a[4];
                class_2248 block = class_2246.BY_ID.get(id);
                if (block == null) throw new IllegalArgumentException("unknown block " + id);
                class_2350 facing = a.length > 5 ? class_2350.valueOf(a[5].toUpperCase()) : class_2350.NORTH;
                overworld.setBlockState(pos(a, 1), new class_2680(block, facing));
            }
            case "put" -> chest(pos(a, 1)).inventory.addStack(stack(a[4], a[5]));
            case "give" -> player(a[1]).method_31548().method_5447(0, stack(a[2], a[3]));
            case "tick" -> {
                for (int i = 0; i < Integer.parseInt(a[1]); i++) ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
            }
            case "hud" -> HudRenderCallback.EVENT.invoker().onHudRender(new class_332(server.out), new class_9779() {});
            case "text" -> {
                String[] t = line.split(" ", 3);
                server.out.println(Placeholders.parseText(t[2], new PlaceholderContext(t[1].equals("-") ? null : player(t[1]))));
            }
            case "show" -> {
                if (a.length == 4) {
                    show("chest", chest(pos(a, 1)));
                    return;
                }
                class_3222 p = player(a[1]);
                server.out.printf("[%s] at %.1f %.1f %.1f in %s%n", p.name, p.x, p.y, p.z, p.world.method_27983().method_29177());
                server.out.println("[" + p.name + "] main hand: " + describe(p.method_6047()));
                show("inventory", p.method_31548());
                if (p.currentScreenHandler instanceof class_1707 screen) show("screen", screen.getInventory());
            }
            // Any other first word must name an online player; rest is the line after the first
            // space.
            default -> act(player(a[0]), line.substring(line.indexOf(' ') + 1), a);
        }
    }

    private void act(class_3222 p, String rest, String[] a) throws Exception {
        if (rest.startsWith("/")) {
            command(p, rest.substring(1));
            return;
        }
        switch (a[1]) {
            case "tab" -> server.out.println("[" + p.name + "] suggestions: "
                    + String.join(", ", dispatcher.getCompletionSuggestions(rest.substring(rest.indexOf('/') + 1), source(p))));
            case "use" -> {
                // Each use line resets sneaking, and sneak must be the sixth word, as in alex use
                // 1 64 2 sneak.
                p.sneaking = a.length > 5 && a[5].equals("sneak");
                UseBlockCallback.EVENT.invoker().interact(p, p.world, class_1268.MAIN_HAND, new class_3965(pos(a, 2)));
            }
            case "attack" -> AttackBlockCallback.EVENT.invoker().interact(p, p.world, class_1268.MAIN_HAND, pos(a, 2), class_2350.UP);
            case "look" -> p.lookTarget = pos(a, 2);
            case "click" -> {
                if (p.currentScreenHandler == null) throw new IllegalStateException(p.name + " has no open screen");
                p.currentScreenHandler.method_7593(Integer.parseInt(a[2]), 0, a.length > 3 ? class_1713.valueOf(a[3]) : class_1713.field_7790, p);
            }
            case "tp" -> p.method_14251(a.length > 5 ? world(a[5]) : p.world, Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]), p.yaw, p.pitch);
            case "die" -> {
                // Prints the death and respawns only when ALLOW_DEATH returns true; otherwise
                // nothing is printed.
                if (ServerPlayerEvents.ALLOW_DEATH.invoker().allowDeath(p, new class_1282(), Float.MAX_VALUE)) {
                    server.out.println("[" + p.name + "] died");
                    spawn(p);
                }
            }
            default -> throw new IllegalArgumentException("unknown input: " + String.join(" ", a));
        }
    }

    private void command(class_3222 p, String input) {
        class_2168 source = source(p);
        try {
            dispatcher.execute(input, source);
        } catch (CommandSyntaxException e) {
            source.method_45068(class_2561.method_43470(e.getMessage()));
        }
    }

    private class_2168 source(class_3222 p) {
        return new class_2168(server, p, p == null ? 4 : p.permissionLevel);
    }

    private void join(String name) {
        class_3222 p = new class_3222(server, overworld, name);
        p.permissionLevel = ops.contains(name) ? 4 : 0;
        spawn(p);
        server.method_3760().method_14571().add(p);
        server.out.println(name + " joined the game");
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(p), new PacketSender() {}, server);
    }

    private void leave(String name) {
        class_3222 p = player(name);
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_3244(p), server);
        server.method_3760().method_14571().remove(p);
        server.out.println(name + " left the game");
    }

    /** On the overworld's ground at 0, 0. */
    private void spawn(class_3222 p) {
        p.method_14251(overworld, 0.5, overworld.method_8624(class_2902.class_2903.field_13197, 0, 0), 0.5, 0, 0);
    }

    private class_3218 world(String id) {
        class_3218 w = server.method_3847(class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(id)));
        if (w == null) throw new IllegalArgumentException("unknown dimension " + id);
        return w;
    }

    private class_2595 chest(class_2338 pos) {
        if (overworld.method_8321(pos) instanceof class_2595 chest) return chest;
        throw new IllegalArgumentException("no chest at " + pos);
    }

    private static class_2338 pos(String[] a, int i) {
        return new class_2338(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }

    private static class_1799 stack(String id, String count) {
        class_2960 itemId = class_2960.method_60654(id);
        if (!class_7923.field_41178.containsId(itemId)) throw new IllegalArgumentException("unknown item " + id);
        return new class_1799(class_7923.field_41178.method_10223(itemId), Integer.parseInt(count));
    }

    private void show(String what, class_1263 inv) {
        for (int i = 0; i < inv.method_5439(); i++) {
            if (!inv.method_5438(i).method_7960()) server.out.println(what + " " + i + ": " + describe(inv.method_5438(i)));
        }
    }

    /** Count and id, then the custom name and the lore lines; or "empty". */
    private static String describe(class_1799 stack) {
        if (stack.method_7960()) return "empty";
        StringBuilder sb = new StringBuilder(stack.toString());
        class_2561 name = stack.get(class_9334.field_49631);
        if (name != null) sb.append(" \"").append(name.getString()).append('"');
        class_9290 lore = stack.get(class_9334.field_49632);
        if (lore != null) lore.lines().forEach(l -> sb.append(" | ").append(l.getString()));
        return sb.toString();
    }
}
