// Stand-in for Fabric Loader's ModInitializer (no registry serves Fabric Loader).
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
