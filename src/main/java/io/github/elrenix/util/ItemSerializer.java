/*
 * Converts item stacks to SNBT text and back through a registry lookup. deserialize returns the
 * empty stack for null, empty or unparsable input instead of throwing.
 */
package io.github.elrenix.util;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2522;
import net.minecraft.class_5626;
import net.minecraft.class_7225;

/** Helpers for serializing ItemStack ↔ SNBT string. */
public final class ItemSerializer {

    private ItemSerializer() {}

    public static String serialize(class_1799 stack, class_7225.class_7874 lookup) {
        return new class_5626().method_32288(stack.method_57358(lookup));
    }

    public static class_1799 deserialize(String snbt, class_7225.class_7874 lookup) {
        if (snbt == null || snbt.isEmpty()) return class_1799.field_8037;
        // Any parse or decode exception collapses to the empty stack, so callers cannot tell a
        // corrupt string from a blank one.
        try {
            class_2487 tag = class_2522.method_10718(snbt);
            return class_1799.method_57359(lookup, tag);
        } catch (Exception e) {
            return class_1799.field_8037;
        }
    }
}
