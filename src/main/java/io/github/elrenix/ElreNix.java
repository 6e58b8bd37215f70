/*
 * Entry point that loads the config into a static field and registers placeholders and commands.
 * It also hooks server and connection events. Server start calls init on the economy, shop, market
 * and teleport managers, plus the HUD server when enabled, and server stop saves the same four
 * managers. On each join the player's account is ensured and the daily reward is checked. Other
 * classes read the static config, so it is assigned before anything else is registered.
 */
package io.github.elrenix;

import io.github.elrenix.command.Commands;
import io.github.elrenix.economy.Account;
import io.github.elrenix.economy.EconomyManager;
import io.github.elrenix.market.GlobalMarketHudClient;
import io.github.elrenix.market.GlobalMarketHudServer;
import io.github.elrenix.market.MarketManager;
import io.github.elrenix.placeholder.Placeholders;
import io.github.elrenix.shop.ChestShopManager;
import io.github.elrenix.teleport.TeleportManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ElreNix implements ModInitializer {
    public static final String MOD_ID = "elrenix";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Null until onInitialize runs, after which it is shared by every reader for the rest of the
     * process.
     */
    public static Config config;

    @Override
    public void onInitialize() {
        // The config must be loaded first, because the managers and the join handler read
        // ElreNix.config.
        config = Config.load();

        // The HUD client side is set up only when the environment is the client.
        if (FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT) {
            GlobalMarketHudClient.init();
        }

        // 注册占位符
        Placeholders.register();

        // 注册命令
        Commands.register();

        // Managers load their data when a server starts rather than at mod init, so each start
        // reads the files fresh.
        ServerLifecycleEvents.SERVER_STARTING.register(server -> {
            EconomyManager.INSTANCE.init();
            ChestShopManager.INSTANCE.init();
            MarketManager.INSTANCE.init();
            TeleportManager.INSTANCE.init();
            // hudEnabled is checked only here at start, matching the config's restart-to-apply
            // rule.
            if (config.hudEnabled) GlobalMarketHudServer.INSTANCE.init(server);
        });

        // 玩家加入：初始化账户 + 每日奖励
        ServerPlayConnectionEvents.JOIN.register((handler, sender, srv) -> {
            class_3222 player = handler.method_32311();
            // ensure creates an account with the starting balance only on the first join; an
            // existing account keeps its balance and stored name.
            EconomyManager.INSTANCE.ensure(player.method_5667(), player.method_5477().getString());
            // Runs after ensure, so getAccount finds the real account instead of creating a
            // zero-balance "?" placeholder.
            grantDailyReward(player);
        });

        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            EconomyManager.INSTANCE.save();
            ChestShopManager.INSTANCE.save();
            MarketManager.INSTANCE.save();
            TeleportManager.INSTANCE.save();
        });

        LOGGER.info("[ElreNix] Loaded. Currency: {} ({})", config.currencyName, config.currencySymbol);
    }

    /**
     * Uses a rolling 24-hour window from the last claim rather than a calendar day. A new account
     * has lastDailyReward 0, so its first join always pays. Joining 86,340,000 ms after the last
     * claim is under 86,400,000 ms and pays nothing.
     */
    private static void grantDailyReward(class_3222 player) {
        if (!config.dailyRewardEnabled) return;
        Account acc = EconomyManager.INSTANCE.getAccount(player.method_5667());
        long now = System.currentTimeMillis();
        // 一天 = 86400000 ms
        if (now - acc.lastDailyReward < 86_400_000L) return;
        EconomyManager.INSTANCE.deposit(player.method_5667(), config.dailyRewardAmount);
        // The timestamp is written only after the deposit, and saving at once keeps the claim on
        // disk even without a clean stop.
        acc.lastDailyReward = now;
        EconomyManager.INSTANCE.save();
        // The message is built as symbol, then the formatted amount, then the currency name, for
        // example "+100.00 Coin" with an empty symbol.
        player.method_43496(class_2561.method_43470(
                "§a每日登录奖励: +" + config.currencySymbol
                        + EconomyManager.INSTANCE.format(config.dailyRewardAmount) + " " + config.currencyName));
    }
}
