// Stand-in for Minecraft 1.21.1's Item (class_1792; no registry serves Minecraft): its name is
// made from its id, "iron_ingot" -> "Iron Ingot".
package net.minecraft;

public class class_1792 {
    public final String name;

    public class_1792(String path) {
        StringBuilder sb = new StringBuilder();
        for (String w : path.split("_")) sb.append(sb.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        this.name = sb.toString();
    }
}
