// Stand-in for the Minecraft 1.21.1 client's start (no registry serves Minecraft): the same host
// as net.minecraft.server.Main, with the environment CLIENT, so that the HUD can be drawn.
package net.minecraft.client.main;

import net.fabricmc.api.EnvType;

public class Main {
    public static void main(String[] args) throws Exception {
        net.minecraft.server.Main.run(EnvType.CLIENT);
    }
}
