/*
 * Carries the HUD JSON string as a server-to-client payload under the id elrenix:market_hud. CODEC
 * writes and reads it as a single string. register is called by both the client and the server
 * init, and a repeat registration ends in an IllegalArgumentException that is ignored.
 */
package io.github.elrenix.market;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record MarketHudPayload(String json) implements class_8710 {
    public static final class_8710.class_9154<MarketHudPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("elrenix", "market_hud"));

    public static final class_9139<class_9129, MarketHudPayload> CODEC =
            class_9139.method_56438(
                    (value, buf) -> buf.method_10814(value.json()),
                    buf -> new MarketHudPayload(buf.method_19772())
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        // Returns the same ID that the server checks with canSend and the client receiver is
        // registered under.
        return ID;
    }

    public static void register() {
        try {
            PayloadTypeRegistry.playS2C().register(ID, CODEC);
        } catch (IllegalArgumentException ignored) {
            // 已注册
        }
    }
}
