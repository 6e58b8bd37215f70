// Stand-in for Fabric Loader's EnvType (no registry serves Fabric Loader).
package net.fabricmc.api;

public enum EnvType {
    CLIENT,
    SERVER
}
