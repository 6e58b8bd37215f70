// Stand-in for Minecraft 1.21.1's NbtCompound (class_2487; no registry serves Minecraft): values
// are strings, ints, lists and compounds.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2487 implements class_2520 {
    public final Map<String, Object> entries = new LinkedHashMap<>();
}
