// Stand-in for Minecraft 1.21.1's ServerPlayerEntity (class_3222; no registry serves Minecraft):
// an offline-mode player whose messages, sounds and screens go to the host's output.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/**
 * Player whose position, sneaking, permission level, look target and open screen are plain fields
 * set by the host; sounds and chat messages are printed rather than sent.
 */
public class class_3222 extends class_1657 {
    public final MinecraftServer server;
    public final String name;
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661(this);
    public class_3218 world;
    public double x, y, z;
    public float yaw, pitch;
    public boolean sneaking;
    public int permissionLevel;
    /** The block that method_5745 hits, or null for none. */
    public class_2338 lookTarget;
    public class_1703 currentScreenHandler;
    private int nextSyncId;

    public class_3222(MinecraftServer server, class_3218 world, String name) {
        this.server = server;
        this.world = world;
        this.name = name;
        this.profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    public UUID method_5667() {
        return profile.getId();
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    public GameProfile method_7334() {
        return profile;
    }

    public MinecraftServer method_5682() {
        return server;
    }

    public boolean method_5687(int level) {
        return permissionLevel >= level;
    }

    public boolean method_5715() {
        return sneaking;
    }

    /**
     * Ignores all three arguments and casts no ray, unlike Minecraft: it hits lookTarget or
     * misses.
     */
    public class_239 method_5745(double maxDistance, float tickDelta, boolean includeFluids) {
        return lookTarget != null ? new class_3965(lookTarget) : new class_239(class_239.class_240.MISS);
    }

    public void method_5783(class_3414 sound, float volume, float pitch) {
        server.out.println("[" + name + "] sound " + sound.id());
    }

    public void method_43496(class_2561 message) {
        server.tell(name, message);
    }

    public class_243 method_19538() {
        return new class_243(x, y, z);
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public class_1937 method_37908() {
        return world;
    }

    public class_3218 method_51469() {
        return world;
    }

    public void method_14251(class_3218 world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    /**
     * Always slot 0, where Minecraft uses the selected hotbar slot.
     */
    public class_1799 method_6047() {
        return inventory.method_5438(0);
    }

    public OptionalInt method_17355(class_3908 factory) {
        currentScreenHandler = factory.createMenu(++nextSyncId, inventory, this);
        server.out.println("[" + name + "] opened screen " + factory.getDisplayName().getString());
        return OptionalInt.of(nextSyncId);
    }

    public void method_7346() {
        if (currentScreenHandler != null) server.out.println("[" + name + "] closed screen");
        currentScreenHandler = null;
    }
}
