/*
 * Wires the mod's chat commands into Brigadier through Fabric's registration event, and turns each
 * parsed command into one call on a manager singleton: ChestShopManager for /shop, MarketManager
 * for /market sell, and EconomyManager for balances. Player-only branches pass through asPlayer or
 * requirePlayer, which stop with a message and result 0 when the console or another non-player
 * runs them. Named targets go through onlinePlayer, so they must be online. Amounts shown to
 * players are built by sym. After each balance change made here, by /pay or /eco,
 * EconomyManager.save is called.
 */
package io.github.elrenix.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import io.github.elrenix.ElreNix;
import io.github.elrenix.economy.Account;
import io.github.elrenix.economy.EconomyManager;
import io.github.elrenix.market.MarketChestMenu;
import io.github.elrenix.market.MarketManager;
import io.github.elrenix.shop.ChestShopManager;
import io.github.elrenix.teleport.TeleportCommands;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_747;

/**
 * Registers every command: the teleport commands from TeleportCommands, then /shop, /market,
 * /balance, /pay, /baltop and /eco.
 */
public final class Commands {

    /**
     * Only static registration lives here, so no instances are made.
     */
    private Commands() {}

    /**
     * The dispatcher is handed over when each server starts, so the commands are added there.
     */
    public static void register() {
        // Everything is registered inside the callback, on the dispatcher it hands over, so each
        // start gets the full set; TeleportCommands goes first, then this class's commands.
        CommandRegistrationCallback.EVENT.register((d, registryAccess, environment) -> {
            TeleportCommands.register(d);
            registerShop(d);
            registerMarket(d);
            registerBalance(d);
            registerPay(d);
            registerBaltop(d);
            registerEco(d);
        });
    }

    /**
     * Same rule as TeleportCommands.requirePlayer: a source without a player gets the in-game-only
     * message and null.
     */
    private static class_3222 requirePlayer(CommandContext<class_2168> ctx) {
        // A null player means the source is not a player, and the check below relies on that; the
        // refusal goes to the source itself, so the console sees it, as EconomyTest shows with
        // "[Server]".
        class_3222 p = ctx.getSource().method_44023();
        if (p == null) ctx.getSource().method_45068(class_2561.method_43470("§c请在游戏内执行该指令。"));
        return p;
    }

    /**
     * Runs action for the source's player. Returns 0 without a player, so no manager is called.
     */
    private static int asPlayer(CommandContext<class_2168> ctx, Consumer<class_3222> action) {
        class_3222 p = requirePlayer(ctx);
        if (p == null) return 0;
        action.accept(p);
        // Any run by a player counts as 1, even when the action then refuses, for example when
        // lookedAt finds no block, so the result doesn't tell success from refusal.
        return 1;
    }

    private static CompletableFuture<Suggestions> suggestPlayers(CommandContext<class_2168> ctx, SuggestionsBuilder builder) {
        // Every name the source lists is offered as is; nothing here narrows the names by the text
        // typed so far, and the future is returned already complete.
        for (String name : ctx.getSource().method_9262()) builder.suggest(name);
        return CompletableFuture.completedFuture(builder.build());
    }

    /**
     * An online player by name. Null, with a message to the source, when nobody by that name is
     * online.
     */
    private static class_3222 onlinePlayer(CommandContext<class_2168> ctx, String name) {
        // The lookup goes through the server's player list by the typed word, so only online
        // players resolve, and an offline account can't be reached by /balance, /pay or /eco.
        class_3222 target = ctx.getSource().method_9211().method_3760().method_14566(name);
        if (target == null) ctx.getSource().method_45068(class_2561.method_43470("§c找不到在线玩家 §f" + name));
        return target;
    }

    private static String sym(double v) {
        // The symbol comes first, then EconomyManager.format's text, so every amount in these
        // messages shares the configured rounding.
        return ElreNix.config.currencySymbol + EconomyManager.INSTANCE.format(v);
    }

    // ========== /shop ==========

    /**
     * The chest the player looks at, found as ChestShopManager.getShopForConfig finds it: a block
     * hit within 5.0 blocks. Null, with a message, when no block is hit.
     */
    private static class_2338 lookedAt(class_3222 p) {
        class_239 hit = p.method_5745(5.0, 0, false);
        // The hit block's position is returned whatever the block is; whether it is a chest or a
        // shop is left to the ChestShopManager call that receives it.
        if (hit instanceof class_3965 blockHit) return blockHit.method_17777();
        p.method_43496(class_2561.method_43470("§c请朝向一个箱子。"));
        return null;
    }

    private static void registerShop(CommandDispatcher<class_2168> d) {
        ChestShopManager shops = ChestShopManager.INSTANCE;
        // "buy" and "sell" sit at two depths. Under type they choose the wizard's shop type. At
        // top level they trade with a shop and pass no position, so ChestShopManager must already
        // hold the shop for that player, as after the player used the chest in the tests. Price
        // arguments accept 0 and up, and counts start at 1.
        d.register(class_2170.method_9247("shop")
                // The creation wizard's buttons.
                .then(class_2170.method_9247("type")
                        .then(class_2170.method_9247("sell").executes(ctx -> asPlayer(ctx, p -> shops.onSelectType(p, "sell"))))
                        .then(class_2170.method_9247("buy").executes(ctx -> asPlayer(ctx, p -> shops.onSelectType(p, "buy")))))
                .then(class_2170.method_9247("price")
                        .then(class_2170.method_9244("amount", DoubleArgumentType.doubleArg(0))
                                .executes(ctx -> asPlayer(ctx, p -> shops.onSelectPrice(p, DoubleArgumentType.getDouble(ctx, "amount"))))))
                .then(class_2170.method_9247("amount")
                        .then(class_2170.method_9244("n", IntegerArgumentType.integer(1))
                                .executes(ctx -> asPlayer(ctx, p -> shops.onSelectAmount(p, IntegerArgumentType.getInteger(ctx, "n"))))))
                .then(class_2170.method_9247("cancel").executes(ctx -> asPlayer(ctx, shops::onCancel)))
                // The trade menu's buttons; one trade when the count is left out.
                .then(class_2170.method_9247("buy")
                        .executes(ctx -> asPlayer(ctx, p -> shops.executeBuy(p, 1)))
                        .then(class_2170.method_9244("trades", IntegerArgumentType.integer(1))
                                .executes(ctx -> asPlayer(ctx, p -> shops.executeBuy(p, IntegerArgumentType.getInteger(ctx, "trades"))))))
                .then(class_2170.method_9247("sell")
                        .executes(ctx -> asPlayer(ctx, p -> shops.executeSell(p, 1)))
                        .then(class_2170.method_9244("trades", IntegerArgumentType.integer(1))
                                .executes(ctx -> asPlayer(ctx, p -> shops.executeSell(p, IntegerArgumentType.getInteger(ctx, "trades"))))))
                .then(class_2170.method_9247("setbuyprice")
                        .then(class_2170.method_9244("amount", DoubleArgumentType.doubleArg(0))
                                .executes(ctx -> asPlayer(ctx, p -> shops.setBuyPrice(p, DoubleArgumentType.getDouble(ctx, "amount"))))))
                .then(class_2170.method_9247("setsellprice")
                        .then(class_2170.method_9244("amount", DoubleArgumentType.doubleArg(0))
                                .executes(ctx -> asPlayer(ctx, p -> shops.setSellPrice(p, DoubleArgumentType.getDouble(ctx, "amount"))))))
                .then(class_2170.method_9247("create").then(shopCreate("sell")).then(shopCreate("buy")))
                .then(class_2170.method_9247("remove").executes(ctx -> asPlayer(ctx, p -> {
                    // Ownership isn't checked here: remove gets the player, world and position and
                    // decides. The call is skipped outright when the player faces no block.
                    class_2338 pos = lookedAt(p);
                    if (pos != null) shops.remove(p, p.method_37908(), pos);
                })))
                .then(class_2170.method_9247("info").executes(ctx -> asPlayer(ctx, p -> {
                    class_2338 pos = lookedAt(p);
                    if (pos != null) shops.info(p, p.method_37908(), pos);
                }))));
    }

    /**
     * /shop create <type> <price> [amount] [limit]: amount 1 and limit -1 (never sells out) when
     * left out.
     */
    private static LiteralArgumentBuilder<class_2168> shopCreate(String type) {
        // Each level has its own executes, so a command may stop after price or after amount:
        // /shop create sell 2 4 runs create(ctx, "sell", 4, -1). The limit's floor of -1 lets an
        // explicit -1 be typed as well.
        return class_2170.method_9247(type)
                .then(class_2170.method_9244("price", DoubleArgumentType.doubleArg(0))
                        .executes(ctx -> create(ctx, type, 1, -1))
                        .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1))
                                .executes(ctx -> create(ctx, type, IntegerArgumentType.getInteger(ctx, "amount"), -1))
                                .then(class_2170.method_9244("limit", IntegerArgumentType.integer(-1))
                                        .executes(ctx -> create(ctx, type, IntegerArgumentType.getInteger(ctx, "amount"),
                                                IntegerArgumentType.getInteger(ctx, "limit"))))));
    }

    /**
     * Price isn't a parameter because every branch built by shopCreate has a price argument, so
     * reading it from ctx inside the lambda always finds one.
     */
    private static int create(CommandContext<class_2168> ctx, String type, int amount, int limit) {
        return asPlayer(ctx, p -> {
            class_2338 pos = lookedAt(p);
            // type is passed on as typed, "sell" or "buy". In ChestShopTest a sell shop ends up
            // with a buy price of price times amount, 2.5 x 16 = 40.0, and a buy shop with the
            // same product as its sell price, 5 x 8 = 40.0.
            if (pos != null) ChestShopManager.INSTANCE.createFromChest(p, p.method_37908(), pos, type,
                    DoubleArgumentType.getDouble(ctx, "price"), amount, limit);
        });
    }

    // ========== /market ==========

    private static void registerMarket(CommandDispatcher<class_2168> d) {
        // With no argument, the menu opens for the sender; the factory builds MarketChestMenu for
        // p, the player who ran the command.
        d.register(class_2170.method_9247("market")
                .executes(ctx -> asPlayer(ctx, p -> p.method_17355(new class_747(
                        (syncId, inv, player) -> new MarketChestMenu(syncId, inv, p), class_2561.method_43470("全球市场")))))
                .then(class_2170.method_9247("sell")
                        .then(class_2170.method_9244("price", DoubleArgumentType.doubleArg(0))
                                .executes(ctx -> asPlayer(ctx, p -> marketSell(p, DoubleArgumentType.getDouble(ctx, "price")))))));
    }

    /**
     * Lists the whole main-hand stack at the unit price. The stack leaves the hand only once the
     * listing exists.
     */
    private static void marketSell(class_3222 p, double price) {
        class_1799 held = p.method_6047();
        // An empty hand stops here, before MarketManager.list is called, so no listing fee is
        // taken, as MarketTest checks.
        if (held.method_7960()) {
            p.method_43496(class_2561.method_43470("§c请手持要出售的物品。"));
            return;
        }
        String id = MarketManager.INSTANCE.list(p, held, price);
        // A null id means list refused, for instance at the per-player listing limit. The stack
        // then stays in the hand, and nothing more is said here.
        if (id == null) return;
        // Count and name are read before the shrink below, so the message names what was listed,
        // for example 3 x Diamond at 2.50.
        p.method_43496(class_2561.method_43470("§a已上架 " + held.method_7947() + " x " + held.method_7964().getString()
                + " §7单价 §a" + sym(price) + " §7订单号: §f" + id));
        // Shrinking by the whole count empties the hand. It comes last, so a refused listing
        // leaves the items with the player.
        held.method_7934(held.method_7947());
    }

    // ========== /balance /pay /baltop ==========

    private static void registerBalance(CommandDispatcher<class_2168> d) {
        // Without an argument, the sender's own balance is shown and a player sender is needed.
        // With a name, any source can use it, the console included, but only for an online player.
        d.register(class_2170.method_9247("balance")
                .executes(ctx -> asPlayer(ctx, p -> p.method_43496(class_2561.method_43470(
                        "§a余额: §f" + sym(EconomyManager.INSTANCE.getBalance(p.method_5667()))))))
                .then(class_2170.method_9244("player", StringArgumentType.word())
                        .suggests(Commands::suggestPlayers)
                        .executes(ctx -> {
                            class_3222 target = onlinePlayer(ctx, StringArgumentType.getString(ctx, "player"));
                            if (target == null) return 0;
                            ctx.getSource().method_45068(class_2561.method_43470("§f" + target.method_5477().getString()
                                    + " §a的余额: §f" + sym(EconomyManager.INSTANCE.getBalance(target.method_5667()))));
                            return 1;
                        })));
    }

    private static void registerPay(CommandDispatcher<class_2168> d) {
        // The amount argument has no lower bound, so zero and negative amounts are parsed, then
        // refused by the check below rather than by Brigadier.
        d.register(class_2170.method_9247("pay")
                .then(class_2170.method_9244("player", StringArgumentType.word())
                        .suggests(Commands::suggestPlayers)
                        .then(class_2170.method_9244("amount", DoubleArgumentType.doubleArg())
                                .executes(ctx -> {
                                    // Checks run in this order: a player sender, an online target,
                                    // not oneself, a positive amount, then the transfer. Each
                                    // refusal returns 0 before any balance moves.
                                    class_3222 p = requirePlayer(ctx);
                                    if (p == null) return 0;
                                    class_3222 target = onlinePlayer(ctx, StringArgumentType.getString(ctx, "player"));
                                    if (target == null) return 0;
                                    double amount = DoubleArgumentType.getDouble(ctx, "amount");
                                    if (target.method_5667().equals(p.method_5667())) {
                                        p.method_43496(class_2561.method_43470("§c不能给自己转账。"));
                                        return 0;
                                    }
                                    if (amount <= 0) {
                                        p.method_43496(class_2561.method_43470("§c金额必须大于 0。"));
                                        return 0;
                                    }
                                    // A false result from transfer is reported as lack of funds:
                                    // with 1100 in the account, /pay bob 5000 fails here and both
                                    // balances stay.
                                    if (!EconomyManager.INSTANCE.transfer(p.method_5667(), target.method_5667(), amount)) {
                                        p.method_43496(class_2561.method_43470("§c余额不足。需要 " + sym(amount)));
                                        return 0;
                                    }
                                    // Saved only after a successful transfer, and both sides are
                                    // told afterwards, so the target gets a message only when
                                    // money arrived.
                                    EconomyManager.INSTANCE.save();
                                    p.method_43496(class_2561.method_43470("§a已向 §f" + target.method_5477().getString() + " §a转账 " + sym(amount)));
                                    target.method_43496(class_2561.method_43470("§a你收到了 §f" + p.method_5477().getString() + " §a的转账 " + sym(amount)));
                                    return 1;
                                }))));
    }

    private static void registerBaltop(CommandDispatcher<class_2168> d) {
        d.register(class_2170.method_9247("baltop")
                .executes(ctx -> {
                    // These are the first ten from getTop, which in EconomyTest puts the higher
                    // balance first. Fewer lines follow when fewer accounts exist, and ranks count
                    // from 1 off the loop index.
                    List<Map.Entry<UUID, Account>> top = EconomyManager.INSTANCE.getTop(10);
                    ctx.getSource().method_45068(class_2561.method_43470("§6=== 财富排行榜 ==="));
                    for (int i = 0; i < top.size(); i++) {
                        Account a = top.get(i).getValue();
                        // The printed name is the one stored on the account, not a live player's.
                        ctx.getSource().method_45068(class_2561.method_43470("§e#" + (i + 1) + " §f" + a.name + " §7- §a" + sym(a.balance)));
                    }
                    return 1;
                }));
    }

    // ========== /eco ==========

    /**
     * Level 2, as for removing another player's shop. Works from a player or the console.
     */
    private static void registerEco(CommandDispatcher<class_2168> d) {
        // Sources below level 2 don't get the command at all, so a player without it gets
        // Brigadier's unknown-command reply. reset takes no amount: it passes 0, which eco never
        // uses for that action.
        d.register(class_2170.method_9247("eco")
                .requires(src -> src.method_9259(2))
                .then(ecoAmount("give"))
                .then(ecoAmount("take"))
                .then(ecoAmount("set"))
                .then(class_2170.method_9247("reset")
                        .then(class_2170.method_9244("player", StringArgumentType.word())
                                .suggests(Commands::suggestPlayers)
                                .executes(ctx -> eco(ctx, "reset", 0)))));
    }

    /**
     * give, take and set share one shape, a player and then an amount of 0 or more, and pass the
     * literal's name on as the action.
     */
    private static LiteralArgumentBuilder<class_2168> ecoAmount(String action) {
        return class_2170.method_9247(action)
                .then(class_2170.method_9244("player", StringArgumentType.word())
                        .suggests(Commands::suggestPlayers)
                        .then(class_2170.method_9244("amount", DoubleArgumentType.doubleArg(0))
                                .executes(ctx -> eco(ctx, action, DoubleArgumentType.getDouble(ctx, "amount")))));
    }

    private static int eco(CommandContext<class_2168> ctx, String action, double amount) {
        // Only an online target is accepted, so its UUID and current name come from the live
        // player.
        class_3222 target = onlinePlayer(ctx, StringArgumentType.getString(ctx, "player"));
        if (target == null) return 0;
        UUID id = target.method_5667();
        String name = target.method_5477().getString();
        // Only give, take, set and reset are registered, so the default branch handles reset.
        switch (action) {
            case "give" -> EconomyManager.INSTANCE.deposit(id, amount);
            case "take" -> {
                // A refused withdraw returns before save, so nothing is written and the source is
                // told the amount asked, as with /eco take bob 5000 against 1100.
                if (!EconomyManager.INSTANCE.withdraw(id, amount)) {
                    ctx.getSource().method_45068(class_2561.method_43470("§c" + name + " 的余额不足 " + sym(amount)));
                    return 0;
                }
            }
            // set and reset also hand over the player's name; in EconomyTest, reset brings bob
            // back to 1000.
            case "set" -> EconomyManager.INSTANCE.set(id, amount, name);
            default -> EconomyManager.INSTANCE.reset(id, name);
        }
        EconomyManager.INSTANCE.save();
        // The balance is read back after the change, so the reply shows the result, such as 7.50
        // after /eco set bob 7.5.
        ctx.getSource().method_45068(class_2561.method_43470("§a已更新 §f" + name + " §a的余额: §f" + sym(EconomyManager.INSTANCE.getBalance(id))));
        return 1;
    }
}
