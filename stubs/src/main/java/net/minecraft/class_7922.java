// Stand-in for Minecraft 1.21.1's DefaultedRegistry (class_7922; no registry serves Minecraft):
// id <-> value, with the first entry as the default for an unknown id.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_7922<T> {
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new HashMap<>();

    public T add(class_2960 id, T value) {
        byId.put(id, value);
        ids.put(value, id);
        return value;
    }

    public T method_10223(class_2960 id) {
        T value = byId.get(id);
        return value != null ? value : byId.values().iterator().next();
    }

    public class_2960 method_10221(T value) {
        return ids.get(value);
    }

    public boolean containsId(class_2960 id) {
        return byId.containsKey(id);
    }
}
