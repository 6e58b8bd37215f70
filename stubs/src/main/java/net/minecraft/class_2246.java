// Stand-in for Minecraft 1.21.1's Blocks (class_2246; no registry serves Minecraft). The nine
// blocks that /rtp will not land on are named here by their field names.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_2246 {
    /**
     * BY_ID has no match in the game's Blocks; it maps ids to blocks, and the nine field_ blocks
     * get stub: ids, not the game's minecraft: ones.
     */
    public static final Map<String, class_2248> BY_ID = new LinkedHashMap<>();
    public static final class_2248 AIR = add(new class_2248("minecraft:air"));
    public static final class_2248 STONE = add(new class_2248("minecraft:stone"));
    public static final class_2248 WATER = add(new class_2248("minecraft:water"));
    public static final class_2248 CHEST = add(new class_2281("minecraft:chest"));
    public static final class_2248 field_10029 = add(new class_2248("stub:field_10029"));
    public static final class_2248 field_10036 = add(new class_2248("stub:field_10036"));
    public static final class_2248 field_10092 = add(new class_2248("stub:field_10092"));
    public static final class_2248 field_10606 = add(new class_2248("stub:field_10606"));
    public static final class_2248 field_16999 = add(new class_2248("stub:field_16999"));
    public static final class_2248 field_17350 = add(new class_2248("stub:field_17350"));
    public static final class_2248 field_22089 = add(new class_2248("stub:field_22089"));
    public static final class_2248 field_23860 = add(new class_2248("stub:field_23860"));
    public static final class_2248 field_27879 = add(new class_2248("stub:field_27879"));

    private class_2246() {}

    private static class_2248 add(class_2248 block) {
        BY_ID.put(block.id, block);
        return block;
    }
}
