// Stand-in for Minecraft 1.21.1's LoreComponent (class_9290; no registry serves Minecraft).
package net.minecraft;

import java.util.List;

public record class_9290(List<class_2561> lines) {
}
