/*
 * Sends a summary of the global market, at a set interval, to every online player whose client
 * accepts the HUD payload. init registers the payload type and hooks the end-of-tick event once
 * per instance. tick counts ticks in the shared counter and calls push when the interval is
 * reached. push builds one MarketHudData from MarketManager's listings, turns it into JSON once
 * and sends the same payload to each eligible player.
 */
package io.github.elrenix.market;

import com.google.gson.Gson;

import io.github.elrenix.ElreNix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * 服务端：定时把全球市场概览推送给所有装了 mod 的玩家，供右上角 HUD 显示。
 */
public class GlobalMarketHudServer {

    public static final GlobalMarketHudServer INSTANCE = new GlobalMarketHudServer();
    private static final Gson GSON = new Gson();

    private int tickCounter = 0;
    /**
     * Guards the global tick event, so a second init call cannot add a second handler that would
     * count every tick twice.
     */
    private boolean tickRegistered = false;

    public void init(MinecraftServer server) {
        MarketHudPayload.register();
        if (!tickRegistered) {
            tickRegistered = true;
            ServerTickEvents.END_SERVER_TICK.register(this::tick);
        }
    }

    private void tick(MinecraftServer server) {
        // Returns before counting, so the counter stays at its value while the HUD is disabled.
        if (!ElreNix.config.hudEnabled) return;
        tickCounter++;
        // With hudRefreshTicks 20, the push happens on the 20th tick and the count restarts; with
        // a value of 1 or lower, a push happens every tick.
        if (tickCounter < ElreNix.config.hudRefreshTicks) return;
        tickCounter = 0;
        push(server);
    }

    private void push(MinecraftServer server) {
        String json = GSON.toJson(build());
        MarketHudPayload payload = new MarketHudPayload(json);
        for (class_3222 p : server.method_3760().method_14571()) {
            // Players whose client has not registered the channel are skipped instead of being
            // sent the payload.
            if (!ServerPlayNetworking.canSend(p, MarketHudPayload.ID)) continue;
            ServerPlayNetworking.send(p, payload);
        }
    }

    private MarketHudData build() {
        Collection<MarketEntry> all = MarketManager.INSTANCE.all();
        int count = all.size();
        double total = 0;
        // Each listing counts at its whole value, unit price times amount.
        for (MarketEntry e : all) total += e.price * e.amount;

        List<MarketEntry> sorted = new ArrayList<>(all);
        // Sorts by descending unit price. List.sort is stable, so listings with equal prices keep
        // the order that MarketManager returned.
        sorted.sort((a, b) -> Double.compare(b.price, a.price));

        List<MarketHudData.TopEntry> top = new ArrayList<>();
        // With fewer than three listings, top holds all of them; an empty market gives count 0,
        // total 0 and an empty list.
        for (int i = 0; i < Math.min(3, sorted.size()); i++) {
            MarketEntry e = sorted.get(i);
            top.add(new MarketHudData.TopEntry(e.itemName, e.amount, e.price));
        }
        return new MarketHudData(count, total, top);
    }
}
