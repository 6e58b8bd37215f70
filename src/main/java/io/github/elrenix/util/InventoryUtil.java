package io.github.elrenix.util;

import net.minecraft.class_1263;
import net.minecraft.class_1799;

/** Helpers for counting / extracting matching stacks in inventories. */
public final class InventoryUtil {

    private InventoryUtil() {}

    /**
     * Empty slots are skipped before the method_31577 comparison, and the matching stacks'
     * method_7947 values are summed.
     */
    public static int count(class_1263 inv, class_1799 sample) {
        int total = 0;
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            if (s.method_7960()) continue;
            if (class_1799.method_31577(s, sample)) total += s.method_7947();
        }
        return total;
    }

    /** Removes up to `amount` matching items. Returns the removed stack contents (may be smaller). */
    public static class_1799 extract(class_1263 inv, class_1799 sample, int amount) {
        // out starts as a copy of sample with its count set to 0 and grows by each take. If
        // nothing matched, the shared field_8037 is returned.
        class_1799 out = sample.method_7972();
        out.method_7939(0);
        int remaining = amount;
        for (int i = 0; i < inv.method_5439() && remaining > 0; i++) {
            class_1799 s = inv.method_5438(i);
            if (s.method_7960()) continue;
            if (class_1799.method_31577(s, sample)) {
                // For example, with amount 10 and matching slots of 4 and 8, the loop takes 4 and
                // then 6, leaving 2 in the second slot.
                int take = Math.min(s.method_7947(), remaining);
                s.method_7934(take);
                out.method_7933(take);
                remaining -= take;
            }
        }
        return out.method_7947() <= 0 ? class_1799.field_8037 : out;
    }

    /** Adds `stack` into the inventory, returns the remainder if it doesn't fit entirely. */
    public static class_1799 insert(class_1263 inv, class_1799 stack) {
        // The loop works on a copy, so the caller's stack is left as it was. An empty return means
        // everything fit.
        class_1799 remaining = stack.method_7972();
        // Merge into existing stacks first
        for (int i = 0; i < inv.method_5439() && !remaining.method_7960(); i++) {
            class_1799 s = inv.method_5438(i);
            if (s.method_7960()) continue;
            // Partial stacks are filled before any empty slot is used. A stack at 60 with a limit
            // of 64 takes at most 4.
            if (class_1799.method_31577(s, remaining) && s.method_7947() < s.method_7914()) {
                int space = s.method_7914() - s.method_7947();
                int move = Math.min(space, remaining.method_7947());
                s.method_7933(move);
                remaining.method_7934(move);
            }
        }
        // Then place into empty slots
        for (int i = 0; i < inv.method_5439() && !remaining.method_7960(); i++) {
            if (inv.method_5438(i).method_7960()) {
                // Each empty slot receives at most method_7914 items, split off from remaining.
                int move = Math.min(remaining.method_7947(), remaining.method_7914());
                inv.method_5447(i, remaining.method_7971(move));
            }
        }
        return remaining;
    }

    /** Returns the first non-empty stack in the inventory, or the empty stack if there is none. */
    public static class_1799 firstStack(class_1263 inv) {
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            if (!s.method_7960()) return s;
        }
        return class_1799.field_8037;
    }
}
