// Stand-in for Minecraft 1.21.1's World (class_1937; no registry serves Minecraft): flat ground,
// stone from the bottom (Y -64) to Y 63 and air above, unless a block was set.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public abstract class class_1937 {
    public static final class_5321<class_1937> field_25179 = class_5321.method_29179(class_7924.field_41223, class_2960.method_60654("overworld"));

    public final boolean field_9236 = false;
    public final MinecraftServer server;
    private final class_5321<class_1937> key;
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    private final class_2784 border = new class_2784();

    protected class_1937(MinecraftServer server, class_5321<class_1937> key) {
        this.server = server;
        this.key = key;
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    public class_7225.class_7874 method_30349() {
        return server.method_30611();
    }

    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = blocks.get(pos);
        if (state != null) return state;
        return new class_2680(pos.y() < 64 && pos.y() >= method_31607() ? class_2246.STONE : class_2246.AIR, class_2350.NORTH);
    }

    /** A chest gets an empty chest block entity; any other block removes it. */
    public void setBlockState(class_2338 pos, class_2680 state) {
        blocks.put(pos, state);
        if (state.block() instanceof class_2281) blockEntities.put(pos, new class_2595());
        else blockEntities.remove(pos);
    }

    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    public class_3610 method_8316(class_2338 pos) {
        return new class_3610(method_8320(pos).block() != class_2246.WATER);
    }

    /** The Y above the highest block of the column. */
    public int method_8624(class_2902.class_2903 type, int x, int z) {
        for (int y = 320; y >= method_31607(); y--) {
            if (!method_8320(new class_2338(x, y, z)).method_26215()) return y + 1;
        }
        return method_31607();
    }

    public int method_31607() {
        return -64;
    }

    public class_2784 method_8621() {
        return border;
    }

    public Object method_8497(int chunkX, int chunkZ) {
        return this;
    }

    /** The players of this world whose position lies in box. */
    public java.util.List<class_1297> method_8335(class_1297 except, class_238 box) {
        return server.method_3760().method_14571().stream().filter(p -> p != except && p.method_37908() == this
                && p.x >= box.minX() && p.x <= box.maxX() && p.y >= box.minY() && p.y <= box.maxY() && p.z >= box.minZ() && p.z <= box.maxZ())
                .map(p -> (class_1297) p).toList();
    }
}
