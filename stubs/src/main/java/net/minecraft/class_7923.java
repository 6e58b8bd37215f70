// Stand-in for Minecraft 1.21.1's Registries (class_7923; no registry serves Minecraft): the
// item registry with a plain set of items.
package net.minecraft;

public final class class_7923 {
    public static final class_7922<class_1792> field_41178 = new class_7922<>();

    static {
        for (String id : "air arrow paper emerald comparator diamond iron_ingot gold_ingot stone dirt cobblestone oak_log apple bread wheat chest".split(" ")) {
            field_41178.add(class_2960.method_60654(id), new class_1792(id));
        }
    }

    private class_7923() {}
}
