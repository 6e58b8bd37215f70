// Stand-in for Fabric API's PacketSender (no registry serves Fabric API).
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
