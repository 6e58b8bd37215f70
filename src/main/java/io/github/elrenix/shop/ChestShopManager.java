/*
 * Keeps chest shops keyed by world and block position, saves them as pretty-printed JSON, and runs
 * both a chat-button creation wizard and the buy and sell trades. init() must run first: it sets
 * the file, loads the shops and registers the use, attack and disconnect listeners once. A
 * sneaking click with a non-empty hand on a chest that is not a shop starts a wizard in
 * pendingCreations, which onSelectType, onSelectPrice and onSelectAmount advance until
 * finalizeCreate stores the shop. Clicking a shop records it in lastClickedChest and sends a menu
 * whose buttons run /shop commands. Those commands reach executeBuy and executeSell, which read
 * that record, move items between chest and player, settle money through EconomyManager and finish
 * in afterTrade.
 */
package io.github.elrenix.shop;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.github.elrenix.ElreNix;
import io.github.elrenix.economy.EconomyManager;
import io.github.elrenix.util.InventoryUtil;
import io.github.elrenix.util.ItemSerializer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_124;
import net.minecraft.class_1263;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3954;
import net.minecraft.class_3965;
import net.minecraft.class_5250;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public class ChestShopManager {

    /**
     * The single shared instance; all state lives in its fields, so init() and the handlers it
     * registers all work on this one object.
     */
    public static final ChestShopManager INSTANCE = new ChestShopManager();

    /**
     * Keyed by key(world, pos), so one chest position holds at most one shop; load() replaces the
     * whole content and save() writes it out whole.
     */
    private final Map<String, ChestShop> shops = new ConcurrentHashMap<>();
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Null until init() runs, and both load() and save() resolve against it, so neither may be
     * called before init().
     */
    private Path file;
    /**
     * Set on the first init(), so a later init() reloads the shops without registering the three
     * callbacks a second time.
     */
    private boolean listenersRegistered = false;

    // ========== 创建模式：玩家手持物品潜行右键箱子 ==========

    public enum CreateStep { TYPE, PRICE, AMOUNT }

    /**
     * Wizard state for one player between chat clicks: step moves from TYPE to PRICE to AMOUNT,
     * and price stays -1 until onSelectPrice accepts a positive value.
     */
    public static final class PendingCreation {
        final class_1937 world;
        final class_2338 chestPos;
        /**
         * A copy of the held stack made by startCreationWizard, so later changes to the player's
         * hand do not alter what the finished shop trades.
         */
        final class_1799 sample;
        CreateStep step = CreateStep.TYPE;
        String type = "sell";
        double price = -1;
        int amount = 1;
        PendingCreation(class_1937 world, class_2338 chestPos, class_1799 sample) {
            this.world = world;
            this.chestPos = chestPos;
            this.sample = sample;
        }
    }

    /**
     * At most one wizard per player UUID: a new sneaking click replaces the old one, and
     * onSelectAmount, onCancel or a disconnect removes it.
     */
    private final Map<UUID, PendingCreation> pendingCreations = new ConcurrentHashMap<>();

    // ========== 交易模式：玩家左键/右键交易 ==========

    private final Map<UUID, Map.Entry<class_1937, class_2338>> lastClickedChest = new ConcurrentHashMap<>();

    /**
     * The last shop chest the player clicked, or null once the player is in another world.
     */
    private class_2338 lastClicked(class_3222 player) {
        Map.Entry<class_1937, class_2338> last = lastClickedChest.get(player.method_5667());
        // The entry keeps the world object itself and compares it by identity with the player's
        // current world, so a record from another world gives null and the trade and config
        // commands ask for a new click.
        return last != null && last.getKey() == player.method_37908() ? last.getValue() : null;
    }

    // ========== 初始化 ==========

    public void init() {
        // Shop data lives in an elrenix folder under the game directory; a failure to create it is
        // ignored here, and load or save report their own errors later.
        Path dir = FabricLoader.getInstance().getGameDir().resolve("elrenix");
        try { Files.createDirectories(dir); } catch (Exception ignored) {}
        this.file = dir.resolve("shops.json");
        load();

        // The shops are reloaded on every call, but the early return keeps the callbacks from
        // being registered twice.
        if (listenersRegistered) return;
        listenersRegistered = true;

        // 右键事件：商店箱子 -> 打开交易菜单；潜行手持物品右键普通箱子 -> 开始创建向导
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            // The handler returns field_5811 wherever it does not act, and field_5812 only after
            // it has sent the trade menu or started the wizard.
            if (world.field_9236) return class_1269.field_5811;
            if (!(player instanceof class_3222 p)) return class_1269.field_5811;
            if (hit.method_17783() != class_239.class_240.field_1332) return class_1269.field_5811;

            class_2338 pos = hit.method_17777();
            class_2680 state = world.method_8320(pos);

            // Only blocks of type class_2281 count as chests; the attack handler and
            // getShopForConfig apply the same test.
            if (!(state.method_26204() instanceof class_2281)) return class_1269.field_5811;

            ChestShop shop = get(world, pos);
            if (shop != null) {
                // An owner's click returns field_5811 without a menu; owners set prices through
                // the config commands instead.
                if (isOwner(shop, p)) return class_1269.field_5811;
                // The record must be made before the menu, because the menu's buttons run /shop
                // buy and /shop sell, and those find the shop only through this record.
                lastClickedChest.put(p.method_5667(), Map.entry(world, pos));
                sendTradeMenu(p, world, pos, shop);
                return class_1269.field_5812;
            }

            // On a chest that is no shop, only a sneaking click with a non-empty held stack starts
            // the wizard; every other click returns field_5811.
            if (p.method_5715()) {
                class_1799 held = p.method_6047();
                if (!held.method_7960()) {
                    startCreationWizard(p, world, pos, held);
                    return class_1269.field_5812;
                }
            }
            return class_1269.field_5811;
        });

        // 左键事件：玩家左键箱子 -> 打开交易菜单
        AttackBlockCallback.EVENT.register((player, world, hand, pos, direction) -> {
            if (world.field_9236) return class_1269.field_5811;
            if (!(player instanceof class_3222 p)) return class_1269.field_5811;

            class_2680 state = world.method_8320(pos);
            if (!(state.method_26204() instanceof class_2281)) return class_1269.field_5811;

            ChestShop shop = get(world, pos);
            // The attack path never starts a wizard; it only opens the menu for existing shops
            // belonging to someone else.
            if (shop == null) return class_1269.field_5811;
            if (isOwner(shop, p)) return class_1269.field_5811;
            lastClickedChest.put(p.method_5667(), Map.entry(world, pos));
            sendTradeMenu(p, world, pos, shop);

            return class_1269.field_5812;
        });

        // 玩家断开连接时清理
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            // Dropping both entries on disconnect means neither a half-done wizard nor a
            // remembered chest outlives the player's session.
            pendingCreations.remove(handler.method_32311().method_5667());
            lastClickedChest.remove(handler.method_32311().method_5667());
        });
    }

    // ========== 持久化 ==========

    public void load() {
        // Cleared first, so a reload with no file leaves no shops instead of keeping the old ones
        // in memory.
        shops.clear();
        if (!Files.exists(file)) return;
        try {
            String json = Files.readString(file);
            // The TypeToken carries the generic Map type, so Gson builds ChestShop values instead
            // of plain maps.
            var t = new TypeToken<Map<String, ChestShop>>() {}.getType();
            Map<String, ChestShop> m = gson.fromJson(json, t);
            // Gson gives null for an empty file, which leaves the map empty rather than throwing.
            if (m != null) shops.putAll(m);
        } catch (Exception e) {
            // On a parse error the shops stay empty, and the file is moved aside so that the next
            // save() cannot erase the shops it holds.
            ElreNix.LOGGER.error("[ElreNix] failed to load shops: {}", e.getMessage());
            // The moved file's name ends in the current milliseconds, so two failed loads do not
            // overwrite each other's copies.
            try { Files.move(file, file.resolveSibling("shops.json.broken-" + System.currentTimeMillis())); } catch (Exception ignored) {}
        }
    }

    /**
     * Synchronized so saves from different threads write one after another; it serializes the live
     * map, so callers change shops first and call save() after.
     */
    public synchronized void save() {
        // A failed write is only logged; the shops stay in memory and the next save tries again.
        try { Files.writeString(file, gson.toJson(shops)); } catch (Exception e) {
            ElreNix.LOGGER.error("[ElreNix] failed to save shops: {}", e.getMessage());
        }
    }

    private String key(class_1937 world, class_2338 pos) {
        // Joins the world id text, which is the same text finalizeCreate stores in shop.world,
        // with x, y and z by semicolons; a chest at 10, 64, -3 gets a key ending in ;10;64;-3.
        return world.method_27983().method_29177() + ";" + pos.method_10263() + ";" + pos.method_10264() + ";" + pos.method_10260();
    }

    public ChestShop get(class_1937 world, class_2338 pos) {
        return shops.get(key(world, pos));
    }

    // ========== 物品解析 ==========

    private static class_1799 resolve(ChestShop shop, class_7225.class_7874 lookup) {
        // The serialized form is tried first; only when it gives an empty stack and itemId is
        // non-empty is a plain stack built from the id through the registry, and callers treat a
        // still-empty result as broken data.
        class_1799 s = ItemSerializer.deserialize(shop.itemSnbt, lookup);
        if (s.method_7960() && shop.itemId != null && !shop.itemId.isEmpty()) {
            s = new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(shop.itemId)));
        }
        return s;
    }

    // ========== 创建向导 ==========

    public void startCreationWizard(class_3222 player, class_1937 world, class_2338 chestPos, class_1799 sample) {
        // Replaces any earlier wizard of this player, and copies the sample so the stored stack
        // stays fixed while the player keeps using the hand.
        pendingCreations.put(player.method_5667(), new PendingCreation(world, chestPos, sample.method_7972()));

        String itemName = sample.method_7964().getString();
        player.method_43496(class_2561.method_43470(""));
        player.method_43496(class_2561.method_43470("§a§l=== 创建箱子商店 ==="));
        player.method_43496(class_2561.method_43470("§f物品: ").method_10852(itemPreview(sample, itemName))
                .method_10852(class_2561.method_43470(" §7x" + sample.method_7947())));
        player.method_43496(class_2561.method_43470("§7请点击选择商店类型（或输入 §f/shop cancel §7取消）:"));
        player.method_43496(class_2561.method_43470(""));

        // Each button runs its /shop type command on click, which leads back to onSelectType with
        // sell or buy.
        class_2561 btnSell = class_2561.method_43470("§6[ 出售 SELL ]")
                .method_27694(style -> style
                        .method_10958(new class_2558(class_2558.class_2559.field_11750, "/shop type sell"))
                        .method_27706(class_124.field_1067)
                        .method_10977(class_124.field_1065)
                        .method_30938(true));
        class_2561 btnBuy = class_2561.method_43470("§b[ 收购 BUY ]")
                .method_27694(style -> style
                        .method_10958(new class_2558(class_2558.class_2559.field_11750, "/shop type buy"))
                        .method_27706(class_124.field_1067)
                        .method_10977(class_124.field_1075)
                        .method_30938(true));

        player.method_43496(btnSell);
        player.method_43496(class_2561.method_43470("  §7你往箱子里放货，别人花钱买你的东西"));
        player.method_43496(class_2561.method_43470(""));
        player.method_43496(btnBuy);
        player.method_43496(class_2561.method_43470("  §7别人把货卖给你，你花钱收购"));
        player.method_43496(class_2561.method_43470(""));
    }

    public void onSelectType(class_3222 player, String type) {
        PendingCreation pending = pendingCreations.get(player.method_5667());
        if (pending == null) {
            player.method_43496(class_2561.method_43470("§c你没有进行中的创建操作。手持物品潜行右键箱子开始。"));
            return;
        }
        // Any argument other than exactly buy becomes sell, so only the two known types are ever
        // stored.
        pending.type = type.equals("buy") ? "buy" : "sell";
        // Calling this again later moves the step back to PRICE and overwrites the type; the price
        // chosen before stays until replaced.
        pending.step = CreateStep.PRICE;
        String itemName = pending.sample.method_7964().getString();
        String typeLabel = "sell".equals(pending.type) ? "§6出售" : "§b收购";

        player.method_43496(class_2561.method_43470(""));
        player.method_43496(class_2561.method_43470("§e=== 商店类型: " + typeLabel + " §e==="));
        player.method_43496(class_2561.method_43470("§f物品: ").method_10852(itemPreview(pending.sample, itemName)));
        player.method_43496(class_2561.method_43470("§7请选择单价，或输入 §f/shop price <金额>"));
        player.method_43496(class_2561.method_43470(""));

        // Preset unit prices shown as clickable buttons; each runs /shop price with its value,
        // which reaches onSelectPrice.
        int[] presets = {1, 5, 10, 50, 100, 500, 1000, 5000};
        StringBuilder presetLine = new StringBuilder("§7  ");
        for (int i = 0; i < presets.length; i++) {
            if (i > 0) presetLine.append("  ");
            int v = presets[i];
            class_2561 btn = class_2561.method_43470("[" + ElreNix.config.currencySymbol + v + "]")
                    .method_27694(style -> style
                            .method_10958(new class_2558(class_2558.class_2559.field_11750, "/shop price " + v))
                            .method_10977(class_124.field_1060)
                            .method_30938(true));
            player.method_43496(class_2561.method_43470(presetLine.toString()).method_10852(btn));
        }

        class_5250 row = class_2561.method_43470("");
        for (int i = 0; i < presets.length; i++) {
            if (i > 0) row.method_10852(class_2561.method_43470(" "));
            // The loop index keeps changing, so the value is copied into v, an effectively final
            // local that the style lambda can capture for its command text.
            int v = presets[i];
            row.method_10852(class_2561.method_43470("[" + ElreNix.config.currencySymbol + v + "]")
                    .method_27694(style -> style
                            .method_10958(new class_2558(class_2558.class_2559.field_11750, "/shop price " + v))
                            .method_10977(class_124.field_1060)
                            .method_30938(true)));
        }
        player.method_43496(row);
        player.method_43496(class_2561.method_43470(""));
    }

    public void onSelectPrice(class_3222 player, double price) {
        PendingCreation pending = pendingCreations.get(player.method_5667());
        if (pending == null) {
            player.method_43496(class_2561.method_43470("§c你没有进行中的创建操作。"));
            return;
        }
        // Zero and negative prices are refused and the step stays as it was, so the player can
        // simply send another price.
        if (price <= 0) {
            player.method_43496(class_2561.method_43470("§c价格必须大于 0。"));
            return;
        }
        pending.price = price;
        pending.step = CreateStep.AMOUNT;
        String itemName = pending.sample.method_7964().getString();

        player.method_43496(class_2561.method_43470(""));
        player.method_43496(class_2561.method_43470("§e=== 单价: " + ElreNix.config.currencySymbol + EconomyManager.INSTANCE.format(price) + " ==="));
        player.method_43496(class_2561.method_43470("§f物品: ").method_10852(itemPreview(pending.sample, itemName)));
        player.method_43496(class_2561.method_43470("§7请选择每次交易数量（或输入 §f/shop amount <数量>）:"));
        player.method_43496(class_2561.method_43470(""));

        int[] amounts = {1, 8, 16, 32, 64};
        class_5250 row = class_2561.method_43470("");
        for (int i = 0; i < amounts.length; i++) {
            if (i > 0) row.method_10852(class_2561.method_43470("  "));
            int v = amounts[i];
            // Each button shows the total for that amount at the chosen unit price, e.g. price 2.5
            // with x16 shows 40, the same product finalizeCreate stores as the per-trade price.
            double total = price * v;
            class_2561 btn = class_2561.method_43470("[x" + v + " (" + ElreNix.config.currencySymbol + EconomyManager.INSTANCE.format(total) + ")]")
                    .method_27694(style -> style
                            .method_10958(new class_2558(class_2558.class_2559.field_11750, "/shop amount " + v))
                            .method_10977(class_124.field_1054)
                            .method_30938(true));
            row.method_10852(btn);
        }
        player.method_43496(row);
        player.method_43496(class_2561.method_43470(""));
    }

    public void onSelectAmount(class_3222 player, int amount) {
        // Removed rather than read: the wizard ends here whether or not finalizeCreate succeeds,
        // so a refused creation needs a new sneaking click.
        PendingCreation pending = pendingCreations.remove(player.method_5667());
        if (pending == null) {
            player.method_43496(class_2561.method_43470("§c你没有进行中的创建操作。"));
            return;
        }
        // Amounts below 1 become 1, so shops made by the wizard never have an amount of zero for
        // the trade code to divide by.
        if (amount < 1) amount = 1;
        // A limit of -1 marks an unlimited shop: afterTrade counts down only positive limits, and
        // info shows a negative limit as infinite.
        finalizeCreate(player, pending.world, pending.chestPos, pending.type, pending.price, amount, -1, pending.sample);
    }

    public void onCancel(class_3222 player) {
        PendingCreation pending = pendingCreations.remove(player.method_5667());
        if (pending != null) {
            player.method_43496(class_2561.method_43470("§7商店创建已取消。"));
        } else {
            player.method_43496(class_2561.method_43470("§c你没有进行中的创建操作。"));
        }
    }

    public boolean hasPendingCreation(UUID playerId) {
        return pendingCreations.get(playerId) != null;
    }

    public CreateStep getPendingStep(UUID playerId) {
        PendingCreation pending = pendingCreations.get(playerId);
        // A missing wizard gives null here and false in hasPendingCreation, so callers can test
        // either way.
        return pending != null ? pending.step : null;
    }

    // ========== 交易 ==========

    private void sendTradeMenu(class_3222 player, class_1937 world, class_2338 pos, ChestShop shop) {
        // An empty resolved stack stops the menu with an error, since stock counts and hand
        // matching need a real sample.
        class_1799 sample = resolve(shop, world.method_30349());
        if (sample.method_7960()) {
            player.method_43496(class_2561.method_43470("§c商店物品数据损坏。"));
            return;
        }
        String itemName = sample.method_7964().getString();
        // The click handlers never send owners here, but the flag still drives the owner tag and
        // the owner-only hints for any caller.
        boolean isOwner = isOwner(shop, player);

        player.method_43496(class_2561.method_43470(""));
        player.method_43496(class_2561.method_43470("§6§l=== 箱子商店 ==="));
        player.method_43496(class_2561.method_43470("§f物品: ").method_10852(itemPreview(sample, itemName + " §7(悬停查看)")));
        player.method_43496(class_2561.method_43470("§7店主: §f" + shop.ownerName + (isOwner ? " §a(你)" : "")));
        player.method_43496(class_2561.method_43470("§7每笔数量: §f" + shop.amount));
        player.method_43496(class_2561.method_43470(""));

        // Buy price shown if shop has buyPrice > 0
        if (shop.buyPrice > 0) {
            class_1263 inv = getChestInventory(world, pos);
            // A position without an inventory counts as zero stock, so every buy button then gets
            // the unavailable style.
            int stock = inv != null ? InventoryUtil.count(inv, sample) : 0;
            player.method_43496(class_2561.method_43470("§a买入价: §e" + sym(shop.buyPrice) + " §7/笔   §7库存: §f" + stock));
            int[] quantities = {1, 8, 16, 32, 64};
            class_5250 row = class_2561.method_43470("§a购买: ");
            for (int i = 0; i < quantities.length; i++) {
                if (i > 0) row.method_10852(class_2561.method_43470(" | "));
                int q = quantities[i];
                // q is a number of trades and items is what it needs from the chest, e.g. q 8 at
                // amount 16 needs 128 items and costs 8 times buyPrice.
                int items = q * shop.amount;
                double total = shop.buyPrice * q;
                // The flag picks the style of the button only; the click command is attached
                // either way, and executeBuy checks stock and balance again.
                boolean can = stock >= items && EconomyManager.INSTANCE.has(player.method_5667(), total);
                class_124 color = can ? class_124.field_1060 : class_124.field_1061;
                row.method_10852(class_2561.method_43470("x" + q + "(" + sym(total) + ")")
                        .method_27694(style -> style
                                .method_10958(new class_2558(class_2558.class_2559.field_11750, "/shop buy " + q))
                                .method_10977(color)
                                .method_30938(can)));
            }
            player.method_43496(row);
        }

        // Sell price shown if shop has sellPrice > 0 (player sells items)
        if (shop.sellPrice > 0) {
            class_1799 held = player.method_6047();
            // Only the stack in the main hand counts, and only when it matches the sample by the
            // same method_31577 test that executeSell uses.
            int heldCount = (!held.method_7960() && class_1799.method_31577(held, sample)) ? held.method_7947() : 0;
            player.method_43496(class_2561.method_43470("§b卖出价: §e" + sym(shop.sellPrice) + " §7/笔   §7手持: §f" + heldCount));
            // Whole trades the hand can cover, capped at 64, e.g. 40 held at amount 16 gives 2 and
            // shows only x1, while 200 held at amount 1 gives 64 and shows all five buttons.
            int maxQ = Math.min(heldCount / shop.amount, 64);
            if (maxQ >= 1) {
                int[] quantities;
                // Only quantities up to maxQ are listed, so every listed button passes the can
                // test below.
                if (maxQ >= 64) quantities = new int[]{1, 8, 16, 32, 64};
                else if (maxQ >= 32) quantities = new int[]{1, 8, 16, 32};
                else if (maxQ >= 16) quantities = new int[]{1, 8, 16};
                else if (maxQ >= 8) quantities = new int[]{1, 8};
                else quantities = new int[]{1};
                class_5250 row = class_2561.method_43470("§b出售: ");
                for (int i = 0; i < quantities.length; i++) {
                    if (i > 0) row.method_10852(class_2561.method_43470(" | "));
                    int q = quantities[i];
                    double total = shop.sellPrice * q;
                    boolean can = heldCount >= q * shop.amount;
                    class_124 color = can ? class_124.field_1075 : class_124.field_1061;
                    row.method_10852(class_2561.method_43470("x" + q + "(" + sym(total) + ")")
                            .method_27694(style -> style
                                    .method_10958(new class_2558(class_2558.class_2559.field_11750, "/shop sell " + q))
                                    .method_10977(color)
                                    .method_30938(can)));
                }
                player.method_43496(row);
            } else {
                player.method_43496(class_2561.method_43470("§c请手持要出售的 " + itemName));
            }
        }

        // A shop with neither side open still gets its menu, with this notice in place of any
        // trade buttons.
        if (shop.buyPrice <= 0 && shop.sellPrice <= 0) {
            player.method_43496(class_2561.method_43470("§7该商店尚未设置价格。"));
        }

        player.method_43496(class_2561.method_43470("§7输入 §f/shop buy <笔数> §7或 §f/shop sell <笔数> §7购买/出售任意笔数"));

        // The owner part offers the price commands and a click that runs /shop remove, which
        // reaches remove() through the command layer.
        if (isOwner) {
            player.method_43496(class_2561.method_43470(""));
            player.method_43496(class_2561.method_43470("§7[店主] 设买入价 §e/shop setbuyprice <金额>   §7设卖出价 §e/shop setsellprice <金额>"));
            player.method_43496(class_2561.method_43470("§7[§c移除商店§7]").method_27694(style ->
                    style.method_10958(new class_2558(class_2558.class_2559.field_11750, "/shop remove"))));
        }
        player.method_43496(class_2561.method_43470(""));
    }

    public void executeBuy(class_3222 player, int trades) {
        // The target comes from lastClicked, not from the arguments, so a typed command without a
        // prior click on a shop is refused.
        class_2338 pos = lastClicked(player);
        if (pos == null) {
            player.method_43496(class_2561.method_43470("§c请先左键或右键点击一个商店箱子。"));
            return;
        }
        ChestShop shop = get(player.method_37908(), pos);
        if (shop == null) {
            player.method_43496(class_2561.method_43470("§c该箱子已经不是商店了。"));
            // A stale record is dropped so later commands stop at the first check instead of
            // looking up the same empty position.
            lastClickedChest.remove(player.method_5667());
            return;
        }
        if (shop.buyPrice <= 0) {
            player.method_43496(class_2561.method_43470("§c该商店未开放购买。"));
            return;
        }
        // Checked again here because the command can be typed directly, past the click handlers
        // that skip owners.
        if (isOwner(shop, player)) {
            player.method_43496(class_2561.method_43470("§c你不能和自己交易。请用另一个账号来买/卖这个商店。"));
            return;
        }
        // Zero or negative counts become one trade.
        if (trades < 1) trades = 1;

        class_1799 sample = resolve(shop, player.method_37908().method_30349());
        if (sample.method_7960()) {
            player.method_43496(class_2561.method_43470("§c商店物品数据损坏。"));
            return;
        }
        String iname = itemName(sample);
        int totalItems = trades * shop.amount;
        // buyPrice is per trade, so 5 trades at 40 cost 200 and take 80 items at amount 16.
        double totalPrice = shop.buyPrice * trades;

        class_1263 inv = getChestInventory(player.method_37908(), pos);
        if (inv == null) {
            player.method_43496(class_2561.method_43470("§c箱子未找到。"));
            return;
        }
        int stock = InventoryUtil.count(inv, sample);
        // Short stock trims the order to whole trades instead of failing, e.g. 50 in stock at
        // amount 16 gives 3 trades, 48 items and 3 times buyPrice; below one trade the buy stops.
        if (stock < totalItems) {
            trades = stock / shop.amount;
            if (trades < 1) {
                player.method_43496(class_2561.method_43470("§c商店库存不足（现有 " + stock + " 个）。"));
                return;
            }
            totalItems = trades * shop.amount;
            totalPrice = shop.buyPrice * trades;
        }
        // Money is taken before any item moves, and each failure path below deposits the same
        // totalPrice back to the buyer.
        if (!EconomyManager.INSTANCE.withdraw(player.method_5667(), totalPrice)) {
            player.method_43496(class_2561.method_43470("§c余额不足。需要 " + sym(totalPrice)));
            return;
        }
        class_1799 toGive = sample.method_7972();
        toGive.method_7939(totalItems);
        // The take can come up short if the chest changed after the count; then the partial take
        // goes back into the chest and the payment is refunded.
        class_1799 taken = InventoryUtil.extract(inv, toGive, totalItems);
        if (taken.method_7947() < totalItems) {
            EconomyManager.INSTANCE.deposit(player.method_5667(), totalPrice);
            if (!taken.method_7960()) InventoryUtil.insert(inv, taken);
            player.method_43496(class_2561.method_43470("§c提取失败，已取消。"));
            return;
        }
        boolean fit = player.method_31548().method_7394(taken);
        // A delivery that does not fit is undone whole: what went into the buyer's inventory comes
        // out again and goes back into the chest with the rest.
        if (!fit) {
            // The code takes the count left in taken as the undelivered part, e.g. 64 bought and
            // 24 left means 40 come back from the player and taken grows to 64 before going back
            // to the chest.
            taken.method_7933(InventoryUtil.extract(player.method_31548(), sample, totalItems - taken.method_7947()).method_7947());
            if (!taken.method_7960()) InventoryUtil.insert(inv, taken);
            EconomyManager.INSTANCE.deposit(player.method_5667(), totalPrice);
            player.method_43496(class_2561.method_43470("§c背包已满，已取消购买。"));
            return;
        }
        // Success — payment to shop owner
        EconomyManager.INSTANCE.deposit(shop.owner, totalPrice);
        // Balances are saved only after the owner is paid; the shop file is saved later in
        // afterTrade.
        EconomyManager.INSTANCE.save();
        notifyOwner(player.method_5682(), shop, "§a你的商店售出 " + totalItems + "x " + iname + "，获得 " + sym(totalPrice));
        playTradeSound(player);
        player.method_43496(class_2561.method_43470("§a购买成功: " + totalItems + " x " + iname + " 花费 " + sym(totalPrice) + " §7(店主 §f" + shop.ownerName + " §7已收款)"));
        // afterTrade runs once per completed command, so a limit of 3 drops to 2 whether the
        // command bought 1 trade or 5.
        afterTrade(player.method_37908(), pos, shop, player);
    }

    /**
     * Mirrors executeBuy with the roles swapped: items leave the player's main hand for the chest,
     * and the owner pays sellPrice per trade.
     */
    public void executeSell(class_3222 player, int trades) {
        class_2338 pos = lastClicked(player);
        if (pos == null) {
            player.method_43496(class_2561.method_43470("§c请先左键或右键点击一个商店箱子。"));
            return;
        }
        ChestShop shop = get(player.method_37908(), pos);
        if (shop == null) {
            player.method_43496(class_2561.method_43470("§c该箱子已经不是商店了。"));
            lastClickedChest.remove(player.method_5667());
            return;
        }
        if (shop.sellPrice <= 0) {
            player.method_43496(class_2561.method_43470("§c该商店未开放收购。"));
            return;
        }
        if (isOwner(shop, player)) {
            player.method_43496(class_2561.method_43470("§c你不能和自己交易。请用另一个账号来买/卖这个商店。"));
            return;
        }
        if (trades < 1) trades = 1;

        class_1799 sample = resolve(shop, player.method_37908().method_30349());
        if (sample.method_7960()) {
            player.method_43496(class_2561.method_43470("§c商店物品数据损坏。"));
            return;
        }
        String iname = itemName(sample);
        int totalItems = trades * shop.amount;
        double totalPrice = shop.sellPrice * trades;

        class_1799 held = player.method_6047();
        // Only the main-hand stack is sold from; matching items elsewhere in the inventory are not
        // counted.
        if (held.method_7960() || !class_1799.method_31577(held, sample)) {
            player.method_43496(class_2561.method_43470("§c请手持要出售的 " + iname));
            return;
        }
        // Too few held items trims the sale to whole trades, e.g. 40 held at amount 16 gives 2
        // trades and 32 items; below one trade the sale stops.
        if (held.method_7947() < totalItems) {
            trades = held.method_7947() / shop.amount;
            if (trades < 1) {
                player.method_43496(class_2561.method_43470("§c需要至少 " + shop.amount + " 个物品。"));
                return;
            }
            totalItems = trades * shop.amount;
            totalPrice = shop.sellPrice * trades;
        }
        // The owner's balance is checked before any item moves, so a sale the owner cannot cover
        // ends with nothing changed.
        if (!EconomyManager.INSTANCE.has(shop.owner, totalPrice)) {
            player.method_43496(class_2561.method_43470("§c店主余额不足，无法收购。"));
            return;
        }
        EconomyManager.INSTANCE.withdraw(shop.owner, totalPrice);
        // Items leave the hand before the chest is touched, and each failure below grows the held
        // stack back by totalItems and refunds the owner.
        held.method_7934(totalItems);
        class_1799 toSell = sample.method_7972();
        toSell.method_7939(totalItems);
        class_1263 inv = getChestInventory(player.method_37908(), pos);
        if (inv == null) {
            held.method_7933(totalItems);
            EconomyManager.INSTANCE.deposit(shop.owner, totalPrice);
            player.method_43496(class_2561.method_43470("§c箱子未找到，已取消。"));
            return;
        }
        class_1799 leftover = InventoryUtil.insert(inv, toSell);
        // Any leftover means the chest could not hold the whole batch, so the whole sale is
        // undone: what went into the chest comes out again.
        if (!leftover.method_7960()) {
            // Pulling totalItems minus the leftover takes back just what went in, e.g. 64 offered
            // with 10 left over means 54 come out of the chest.
            InventoryUtil.extract(inv, sample, totalItems - leftover.method_7947());
            held.method_7933(totalItems);
            EconomyManager.INSTANCE.deposit(shop.owner, totalPrice);
            player.method_43496(class_2561.method_43470("§c商店箱子已满，已取消。"));
            return;
        }
        // The seller is paid only after the whole batch sits in the chest.
        EconomyManager.INSTANCE.deposit(player.method_5667(), totalPrice);
        EconomyManager.INSTANCE.save();
        notifyOwner(player.method_5682(), shop, "§e" + player.method_5477().getString() + " 向你的商店出售了 " + totalItems + "x " + iname + "，花费 " + sym(totalPrice));
        playTradeSound(player);
        player.method_43496(class_2561.method_43470("§a出售成功: " + totalItems + " x " + iname + " 获得 " + sym(totalPrice) + " §7(已从店主 §f" + shop.ownerName + " §7扣款)"));
        afterTrade(player.method_37908(), pos, shop, player);
    }

    // ========== 配置命令 ==========

    public void setBuyPrice(class_3222 player, double price) {
        ChestShop shop = getShopForConfig(player);
        if (shop == null) return;
        if (price < 0) {
            player.method_43496(class_2561.method_43470("§c价格必须大于等于 0。"));
            return;
        }
        // Zero is accepted and closes this side, since the menu, info and executeBuy all treat a
        // price of 0 or less as not open.
        shop.buyPrice = price;
        save();
        player.method_43496(class_2561.method_43470("§a已设置买入价: " + sym(price) + " §7/笔"));
    }

    public void setSellPrice(class_3222 player, double price) {
        ChestShop shop = getShopForConfig(player);
        if (shop == null) return;
        if (price < 0) {
            player.method_43496(class_2561.method_43470("§c价格必须大于等于 0。"));
            return;
        }
        // As in setBuyPrice, 0 closes the side, here the one executeSell needs.
        shop.sellPrice = price;
        save();
        player.method_43496(class_2561.method_43470("§a已设置卖出价: " + sym(price) + " §7/笔"));
    }

    // ========== 辅助方法 ==========

    private static String sym(double v) {
        // Currency symbol first, then the amount as formatted by EconomyManager, e.g. the symbol
        // followed by the formatted 200.
        return ElreNix.config.currencySymbol + EconomyManager.INSTANCE.format(v);
    }

    private void notifyOwner(MinecraftServer server, ChestShop shop, String msg) {
        if (server == null) return;
        // Looks up the owner by UUID first and then by the stored name, so an owner whose UUID no
        // longer matches but whose name does is still told; an owner found neither way gets
        // nothing.
        class_3222 owner = server.method_3760().method_14602(shop.owner);
        if (owner == null && shop.ownerName != null) {
            owner = server.method_3760().method_14566(shop.ownerName);
        }
        if (owner != null) {
            owner.method_43496(class_2561.method_43470(msg));
        }
    }

    private void playTradeSound(class_3222 player) {
        if (!ElreNix.config.tradeSoundEnabled) return;
        player.method_5783(class_3417.field_14627, 1.0f, 1.0f);
    }

    private static UUID getOfflineUuid(String name) {
        // UUID.nameUUIDFromBytes gives a name-based version 3 UUID, so the same name always maps
        // to the same id.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A UUID match is enough. Otherwise the stored name must equal the profile name ignoring case,
     * and the shop's owner or the current player must hold the UUID derived from that name; a name
     * match between two other ids is refused.
     */
    private static boolean isOwner(ChestShop shop, class_3222 player) {
        UUID current = player.method_5667();
        if (shop.owner.equals(current)) return true;
        if (shop.ownerName == null) return false;
        String name = player.method_7334().getName();
        if (!shop.ownerName.equalsIgnoreCase(name)) return false;
        UUID offline = getOfflineUuid(name);
        return shop.owner.equals(offline) || current.equals(offline);
    }

    private static String itemName(class_1799 stack) {
        // A null stack gives ??? instead of throwing.
        return stack != null ? stack.method_7964().getString() : "???";
    }

    private static class_2561 itemPreview(class_1799 sample, String label) {
        // Attaches the sample stack to the label's style through class_2568, so the chat line
        // carries the stack itself rather than only its name.
        return class_2561.method_43470(label)
                .method_27694(style -> style
                    .method_10949(new class_2568(class_2568.class_5247.field_24343, new class_2568.class_5249(sample)))
                    .method_30938(true).method_10977(class_124.field_1054));
    }

    // ========== 创建箱子商店（命令方式） ==========

    public boolean createFromChest(class_3222 player, class_1937 world, class_2338 pos, String type, double price, int amount, int limit) {
        class_1263 inv = getChestInventory(world, pos);
        if (inv == null) {
            player.method_43496(class_2561.method_43470("§c请朝向一个箱子。"));
            return false;
        }
        // The item comes from InventoryUtil.firstStack, so the chest must already hold goods; an
        // empty result refuses the command.
        class_1799 sample = InventoryUtil.firstStack(inv);
        if (sample.method_7960()) {
            player.method_43496(class_2561.method_43470("§c箱子是空的，无法用命令创建商店。手持物品右键箱子或用 /shop create 前先放入物品。"));
            return false;
        }
        return finalizeCreate(player, world, pos, type, price, amount, limit, sample);
    }

    private boolean finalizeCreate(class_3222 player, class_1937 world, class_2338 pos, String type, double price, int amount, int limit, class_1799 sample) {
        // Checked again at the end, since another player may have made a shop on this chest while
        // the wizard was running.
        if (get(world, pos) != null) {
            player.method_43496(class_2561.method_43470("§c该箱子已经是商店了。"));
            return false;
        }
        // Counts through isOwner, so shops matched by the name rule also count toward
        // maxShopsPerPlayer; the scan covers every shop.
        long owned = shops.values().stream().filter(s -> isOwner(s, player)).count();
        if (owned >= ElreNix.config.maxShopsPerPlayer) {
            player.method_43496(class_2561.method_43470("§c你已达到最大商店数量限制 (" + ElreNix.config.maxShopsPerPlayer + ")。"));
            return false;
        }

        ChestShop shop = new ChestShop();
        shop.owner = player.method_5667();
        shop.ownerName = player.method_5477().getString();
        shop.world = world.method_27983().method_29177().toString();
        shop.x = pos.method_10263();
        shop.y = pos.method_10264();
        shop.z = pos.method_10260();
        // Both the serialized stack and the registry id are stored; resolve falls back to the id
        // when the serialized form gives an empty stack.
        shop.itemSnbt = ItemSerializer.serialize(sample, world.method_30349());
        shop.itemId = class_7923.field_41178.method_10221(sample.method_7909()).toString();
        shop.amount = amount;
        // price keeps the unit price; the trade code reads only buyPrice and sellPrice, which hold
        // the price per trade.
        shop.price = price;
        shop.type = type;
        // A "sell" shop opens only the customer-buy side (buyPrice), and a "buy" shop only the
        // customer-sell side. The other side stays 0, closed until set with setbuyprice or
        // setsellprice. The open side's price is per trade: the unit price times the amount.
        if ("sell".equals(type)) {
            // For example unit price 2.5 with amount 16 stores 40 per trade.
            shop.buyPrice = price * amount;
        } else {
            shop.sellPrice = price * amount;
        }
        shop.limit = limit;

        // The shop is live in the map before save() writes it, so clicks already find it even if
        // the write fails.
        shops.put(key(world, pos), shop);
        save();

        String typeLabel = "sell".equals(type) ? "§6出售" : "§b收购";
        player.method_43496(class_2561.method_43470(""));
        player.method_43496(class_2561.method_43470("§a§l✓ 商店创建成功!"));
        player.method_43496(class_2561.method_43470("§f物品: ").method_10852(itemPreview(sample, sample.method_7964().getString())));
        player.method_43496(class_2561.method_43470("§7类型: " + typeLabel + "  §7单价: §a" + ElreNix.config.currencySymbol + EconomyManager.INSTANCE.format(price) + " §7/个"));
        player.method_43496(class_2561.method_43470("§7每笔数量: §f" + amount + "  §7| §7其他人右键这个箱子即可交易"));
        player.method_43496(class_2561.method_43470("§7之后可用 §e/shop setbuyprice <金额> §7/ §e/shop setsellprice <金额> §7追加另一方向价格"));
        player.method_43496(class_2561.method_43470(""));
        return true;
    }

    public boolean remove(class_3222 player, class_1937 world, class_2338 pos) {
        ChestShop shop = get(world, pos);
        if (shop == null) {
            player.method_43496(class_2561.method_43470("§c这里没有商店。"));
            return false;
        }
        // Besides the owner, a player passing method_5687 with level 2 may remove any shop.
        if (!isOwner(shop, player) && !player.method_5687(2)) {
            player.method_43496(class_2561.method_43470("§c这不是你的商店。"));
            return false;
        }
        shops.remove(key(world, pos));
        save();
        player.method_43496(class_2561.method_43470("§a已移除商店。"));
        return true;
    }

    public void info(class_3222 player, class_1937 world, class_2338 pos) {
        ChestShop shop = get(world, pos);
        if (shop == null) {
            player.method_43496(class_2561.method_43470("§c这里没有商店。"));
            return;
        }
        class_1799 sample = resolve(shop, world.method_30349());
        player.method_43496(class_2561.method_43470("§6=== 商店信息 ==="));
        player.method_43496(class_2561.method_43470("§7物品: ").method_10852(itemPreview(sample, sample.method_7964().getString())));
        player.method_43496(class_2561.method_43470("§7数量/笔: §f" + shop.amount));
        player.method_43496(class_2561.method_43470("§a买入价: §e" + (shop.buyPrice > 0 ? sym(shop.buyPrice) + " §7/笔" : "§c未开放")));
        player.method_43496(class_2561.method_43470("§b卖出价: §e" + (shop.sellPrice > 0 ? sym(shop.sellPrice) + " §7/笔" : "§c未开放")));
        player.method_43496(class_2561.method_43470("§7店主: §f" + shop.ownerName));
        // A negative limit shows as infinite; any other value shows as the number of remaining
        // completed trade commands.
        player.method_43496(class_2561.method_43470("§7剩余: §f" + (shop.limit < 0 ? "∞" : shop.limit)));
    }

    private void afterTrade(class_1937 world, class_2338 pos, ChestShop shop, class_3222 player) {
        // Only positive limits count down, once per completed trade command; when one reaches 0
        // the shop leaves the map, e.g. a limit of 1 is removed after its first trade.
        if (shop.limit > 0) {
            shop.limit--;
            if (shop.limit <= 0) {
                shops.remove(key(world, pos));
                player.method_43496(class_2561.method_43470("§7商店已售罄并自动移除。"));
            }
        }
        // Saved in every case, so a changed limit or a removed shop reaches the file.
        save();
    }

    // ========== 容器交互 ==========

    private class_1263 getChestInventory(class_1937 world, class_2338 pos) {
        class_2586 be = world.method_8321(pos);
        // A block entity that is itself an inventory is used directly; otherwise the block may
        // supply one through class_3954 given state, world and pos.
        if (be instanceof class_1263 inv) return inv;
        class_2680 state = world.method_8320(pos);
        if (state.method_26204() instanceof class_3954 provider) {
            return provider.method_17680(state, world, pos);
        }
        // Null when neither applies; callers report it as a missing chest or treat it as zero
        // stock.
        return null;
    }

    // ========== 配置命令的辅助 ==========

    private ChestShop getShopForConfig(class_3222 player) {
        ChestShop shop = null;

        // The block the player is looking at comes first, so an owner standing at a shop can
        // configure it without clicking; the last clicked chest is the fallback.
        class_239 hit = player.method_5745(5.0, 0, false);
        if (hit instanceof class_3965 blockHit) {
            class_2680 state = player.method_37908().method_8320(blockHit.method_17777());
            if (state.method_26204() instanceof class_2281) {
                shop = get(player.method_37908(), blockHit.method_17777());
            }
        }

        if (shop == null) {
            class_2338 last = lastClicked(player);
            if (last != null) {
                shop = get(player.method_37908(), last);
            }
        }

        if (shop == null) {
            player.method_43496(class_2561.method_43470("§c请朝向（或先点击）你要配置的商店箱子。"));
            return null;
        }
        // The same rule as remove: the owner, or a player passing the level 2 check, may change
        // prices.
        if (!isOwner(shop, player) && !player.method_5687(2)) {
            player.method_43496(class_2561.method_43470("§c这不是你的商店。"));
            return null;
        }
        return shop;
    }
}
