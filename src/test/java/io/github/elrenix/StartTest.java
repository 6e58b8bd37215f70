/*
 * Runs net.minecraft.server.Main from the test class path in a child JVM, with its game directory
 * set to one temporary folder through -Dstub.gameDir. It writes commands to the child's standard
 * input and returns all the child printed. The second run reuses the folder after the test edits
 * the config the first run wrote.
 */
package io.github.elrenix;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod start, through the real start in its own process, twice. */
class StartTest {
    @TempDir
    Path dir;

    private String start(String input) throws Exception {
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dstub.gameDir=" + dir, "-cp", System.getProperty("java.class.path"), "net.minecraft.server.Main")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Closing standard input ends the command list. Standard output is read to its end before
        // waitFor, so a full output pipe cannot block the child.
        try (OutputStream in = p.getOutputStream()) {
            in.write(input.getBytes(StandardCharsets.UTF_8));
        }
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        return out;
    }

    @Test
    void configIsWrittenThenReadAndDataOutlivesTheServer() throws Exception {
        String first = start("join alice\n");
        assertTrue(first.contains("[alice] §a每日登录奖励: +100.00 Coin"), first);
        Path config = dir.resolve("elrenix/config.json");
        String json = Files.readString(config);
        assertTrue(json.contains("\"startingBalance\": 1000.0"), json);
        Files.writeString(config, json.replace("\"currencySymbol\": \"\"", "\"currencySymbol\": \"$\""));

        // 1100.00 is the 1000.0 starting balance plus the single 100.00 reward from the first run,
        // shown with the $ written into the file. This second join pays no reward.
        String second = start("join alice\nalice /balance\n");
        assertTrue(second.contains("[alice] §a余额: §f$1100.00"), second);
        assertFalse(second.contains("每日登录奖励"), second);
    }
}
