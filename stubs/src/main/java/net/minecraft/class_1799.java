// Stand-in for Minecraft 1.21.1's ItemStack (class_1799; no registry serves Minecraft): an item,
// a count and the custom name and lore components.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654("air")), 0);

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public class_1792 method_7909() {
        return item;
    }

    /**
     * Always 64 here, whatever the item; in the game the limit comes from the item, such as 16 for
     * ender pearls or 1 for tools, so class_1277 fills every slot to 64.
     */
    public int method_7914() {
        return 64;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void method_7939(int count) {
        this.count = count;
    }

    public void method_7933(int amount) {
        method_7939(count + amount);
    }

    public void method_7934(int amount) {
        method_7939(count - amount);
    }

    public boolean method_7960() {
        return this == field_8037 || item == field_8037.item || count <= 0;
    }

    public class_1799 method_7971(int amount) {
        class_1799 part = method_7972();
        part.method_7939(Math.min(amount, method_7947()));
        method_7934(part.count);
        return part;
    }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public static boolean method_31577(class_1799 a, class_1799 b) {
        return a.item == b.item && a.components.equals(b.components);
    }

    /**
     * Setting null keeps the type as a key with a null value, which method_31577 counts when
     * comparing components; the game drops the component instead.
     */
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        return (T) components.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(class_9331<? extends T> type) {
        return (T) components.get(type);
    }

    /** The custom name when set, else the item's name; an empty stack's item is air, as in the game. */
    public class_2561 method_7964() {
        class_2561 name = get(class_9334.field_49631);
        return name != null ? name : class_2561.method_43470((method_7960() ? field_8037.item : item).name);
    }

    /** {id, count, components: {custom_name: "...", lore: ["...", ...]}} */
    public class_2520 method_57358(class_7225.class_7874 registries) {
        // An empty stack is still written here; the game's encode throws IllegalStateException for
        // one.
        class_2487 nbt = new class_2487();
        nbt.entries.put("id", class_7923.field_41178.method_10221(item).toString());
        nbt.entries.put("count", count);
        class_2487 comps = new class_2487();
        class_2561 name = get(class_9334.field_49631);
        if (name != null) comps.entries.put(class_9334.field_49631.id(), name.getString());
        class_9290 lore = get(class_9334.field_49632);
        if (lore != null) comps.entries.put(class_9334.field_49632.id(), lore.lines().stream().map(class_2561::getString).toList());
        if (!comps.entries.isEmpty()) nbt.entries.put("components", comps);
        return nbt;
    }

    /** An unknown item id gives the empty stack. */
    public static class_1799 method_57359(class_7225.class_7874 registries, class_2487 nbt) {
        class_2960 id = class_2960.method_60654((String) nbt.entries.get("id"));
        if (!class_7923.field_41178.containsId(id)) return field_8037;
        class_1799 stack = new class_1799(class_7923.field_41178.method_10223(id), (Integer) nbt.entries.getOrDefault("count", 1));
        if (nbt.entries.get("components") instanceof class_2487 comps) {
            if (comps.entries.get(class_9334.field_49631.id()) instanceof String name) stack.method_57379(class_9334.field_49631, class_2561.method_43470(name));
            if (comps.entries.get(class_9334.field_49632.id()) instanceof List<?> lines) {
                List<class_2561> lore = new ArrayList<>();
                for (Object line : lines) lore.add(class_2561.method_43470((String) line));
                stack.method_57379(class_9334.field_49632, new class_9290(lore));
            }
        }
        return stack;
    }

    @Override
    public String toString() {
        return method_7947() + " " + class_7923.field_41178.method_10221(item);
    }
}
