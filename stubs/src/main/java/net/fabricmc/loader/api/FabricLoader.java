// Stand-in for Fabric Loader (no registry serves it): finds every fabric.mod.json on the class
// path and calls its main entrypoints, once per process.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private Path gameDir = Path.of("");
    private EnvType environment = EnvType.SERVER;
    private boolean loaded;

    private FabricLoader() {}

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        return gameDir;
    }

    public EnvType getEnvironmentType() {
        return environment;
    }

    /** Called by the host at each start; the mods are loaded by the first call only. */
    public void start(EnvType environment, Path gameDir) throws Exception {
        this.gameDir = gameDir.toAbsolutePath();
        if (loaded) return;
        loaded = true;
        this.environment = environment;
        ClassLoader cl = FabricLoader.class.getClassLoader();
        for (URL url : Collections.list(cl.getResources("fabric.mod.json"))) {
            try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject entrypoints = JsonParser.parseReader(r).getAsJsonObject().getAsJsonObject("entrypoints");
                if (entrypoints == null || !entrypoints.has("main")) continue;
                for (JsonElement e : entrypoints.getAsJsonArray("main")) {
                    ((ModInitializer) Class.forName(e.getAsString(), true, cl).getDeclaredConstructor().newInstance()).onInitialize();
                }
            }
        }
    }
}
