package io.github.elrenix;

import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.elrenix.economy.EconomyManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import net.fabricmc.api.EnvType;
import net.minecraft.server.Main;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the host as the start does (the loader calls ElreNix from fabric.mod.json, then the
 * server starts) on a fresh game dir for each test, and feeds it input lines.
 */
public abstract class HostTest {
    @TempDir
    protected Path dir;
    protected Main host;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    protected EnvType environment() {
        return EnvType.SERVER;
    }

    @BeforeEach
    protected void startHost() throws Exception {
        host = new Main(environment(), dir, new PrintStream(out, true, StandardCharsets.UTF_8));
    }

    /** The server stops, and the config goes back to its defaults for the next test. */
    @AfterEach
    protected void stopHost() {
        host.stop();
        ElreNix.config = new Config();
    }

    /** Runs the input lines and returns what they printed. */
    protected String run(String... lines) {
        out.reset();
        for (String line : lines) host.line(line);
        return out.toString(StandardCharsets.UTF_8);
    }

    protected double balance(String name) {
        return EconomyManager.INSTANCE.getBalance(host.player(name).method_5667());
    }

    /** Stops the host, leaves each named data file unreadable, then starts it again on the same dir. */
    protected void restartWithUnreadable(String... files) throws Exception {
        host.stop();
        for (String file : files) Files.writeString(dir.resolve("elrenix").resolve(file), "{broken");
        startHost();
    }

    /** The unreadable file is still on disk, beside the one saved since. */
    protected void keptAside(String file) throws Exception {
        try (Stream<Path> files = Files.list(dir.resolve("elrenix"))) {
            assertTrue(files.anyMatch(f -> f.getFileName().toString().startsWith(file + ".broken-")), file);
        }
    }

    protected static void has(String output, String expected) {
        assertTrue(output.contains(expected), () -> "expected <" + expected + "> in:\n" + output);
    }
}
