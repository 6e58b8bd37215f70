/*
 * Provides a six-row chest screen that shows one page of market listings in the first 45 slots,
 * with control buttons in the bottom row. refresh clamps the page, fetches that page from
 * MarketManager with the current sort, clears all 54 slots, then fills the listings and buttons.
 * Every click goes through method_7593 to handleMenuClick, which changes the page or sort, or buys
 * or withdraws a listing, and then calls refresh. The current field maps each listing slot index
 * to its entry, so it must come from the same refresh that drew the slots. Slot items are display
 * copies built from the listing data.
 */
package io.github.elrenix.market;

import io.github.elrenix.ElreNix;
import io.github.elrenix.economy.EconomyManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

/**
 * 6 行大箱子菜单：上方 45 个槽位展示当前页挂单，底部一行为控制按钮。
 * 槽位内物品直接是玩家要买/卖的真实物品，所见即所得；悬停 lore 含卖家与单价。
 */
public class MarketChestMenu extends class_1707 {

    private static final int ROWS = 6;
    private static final int SIZE = ROWS * 9; // 54
    /**
     * The bottom row is slots 45 to 53; only 45, 48, 49, 50 and 53 hold buttons, and the rest stay
     * empty.
     */
    private static final int LISTING_SLOTS = SIZE - 9; // 前 45 格放挂单
    private static final int SLOT_PREV = 45;
    private static final int SLOT_SORT = 48;
    private static final int SLOT_SELL = 49;
    private static final int SLOT_INFO = 50;
    private static final int SLOT_NEXT = 53;

    private final class_1277 inv;
    private final class_3222 player;
    /**
     * One-based page number, clamped again on every refresh.
     */
    private int page = 1;
    private String sort = "time";
    private final String search = "";
    /**
     * The entry at index i is the one drawn in slot i, and handleMenuClick relies on this to turn
     * a click into an order.
     */
    private List<MarketEntry> current = new ArrayList<>();

    public MarketChestMenu(int syncId, class_1661 playerInventory, class_3222 player) {
        // Creates the 54-slot inventory here, so the parent and this class hold the same object
        // that refresh fills.
        this(syncId, playerInventory, player, new class_1277(SIZE));
    }

    private MarketChestMenu(int syncId, class_1661 playerInventory, class_3222 player, class_1277 inv) {
        super(class_3917.field_17327, syncId, playerInventory, inv, ROWS);
        this.inv = inv;
        this.player = player;
        // Fills the slots before the menu is first shown.
        refresh();
    }

    private void refresh() {
        int totalPages = MarketManager.INSTANCE.getTotalPages(search, LISTING_SLOTS);
        if (page < 1) page = 1;
        // Pulls the page back when listings disappear; for example, page 3 becomes page 2 if a
        // purchase leaves only two pages.
        if (page > totalPages) page = totalPages;

        current = MarketManager.INSTANCE.getFilteredListings(search, sort, page, LISTING_SLOTS);

        // Clears every slot first, so a short page shows no leftover items from the previous page.
        for (int i = 0; i < SIZE; i++) inv.method_5447(i, class_1799.field_8037);

        for (int i = 0; i < current.size() && i < LISTING_SLOTS; i++) {
            inv.method_5447(i, buildDisplay(current.get(i)));
        }

        inv.method_5447(SLOT_PREV, control(class_1802.field_8107, "§e« 上一页",
                page > 1 ? "§7点击查看第 " + (page - 1) + " 页" : "§8已是第一页"));
        inv.method_5447(SLOT_SORT, control(class_1802.field_8857, "§b排序: §f" + sortLabel(sort),
                "§7点击切换排序方式"));
        inv.method_5447(SLOT_SELL, control(class_1802.field_8687, "§a上架物品",
                "§7手持要出售的物品，", "§7输入 §f/market sell <单价>", "§7即可上架。"));
        inv.method_5447(SLOT_INFO, control(class_1802.field_8407, "§f第 " + page + " / " + totalPages + " 页",
                "§7全球市场挂单一览"));
        inv.method_5447(SLOT_NEXT, control(class_1802.field_8107, "§e下一页 »",
                page < totalPages ? "§7点击查看第 " + (page + 1) + " 页" : "§8已是最后一页"));

        // Called only after every slot has been set, so all the changed contents are sent
        // together.
        method_7623();
    }

    private class_1799 buildDisplay(MarketEntry e) {
        var registries = player.method_5682().method_30611();
        // If the item cannot be rebuilt, a fallback icon is used, so the listing still shows and
        // can still be clicked.
        class_1799 icon = MarketManager.resolve(e, registries);
        if (icon.method_7960()) icon = new class_1799(class_1802.field_8407);

        // 显示数量限制在 1..99；卖家与单价通过 lore 展示
        icon.method_7939(Math.max(1, Math.min(e.amount, 99)));

        // This is the same seller test that handleMenuClick uses to choose between withdrawing and
        // buying, so the lore hint matches the action.
        boolean mine = player.method_5667().equals(e.seller);
        List<class_2561> lore = new ArrayList<>();
        lore.add(class_2561.method_43470("§7数量: §f" + e.amount));
        lore.add(class_2561.method_43470("§7单价: §a" + ElreNix.config.currencySymbol
                + EconomyManager.INSTANCE.format(e.price)));
        lore.add(class_2561.method_43470("§7卖家: §f" + e.sellerName));
        lore.add(class_2561.method_43470("§8订单号: " + e.id));
        lore.add(class_2561.method_43470(""));
        lore.add(mine
                ? class_2561.method_43470("§c▶ 点击下架（取回物品）")
                : class_2561.method_43470("§a▶ 点击购买"));
        icon.method_57379(class_9334.field_49632, new class_9290(lore));
        return icon;
    }

    private class_1799 control(class_1792 item, String name, String... loreLines) {
        class_1799 s = new class_1799(item);
        s.method_57379(class_9334.field_49631, class_2561.method_43470(name).method_27694(st -> st.method_10978(false)));
        // Buttons given no lore lines get no lore component.
        if (loreLines.length > 0) {
            List<class_2561> lore = new ArrayList<>();
            for (String l : loreLines) lore.add(class_2561.method_43470(l).method_27694(st -> st.method_10978(false)));
            s.method_57379(class_9334.field_49632, new class_9290(lore));
        }
        return s;
    }

    /**
     * Every click, for any button or action type, is consumed here; items are never moved. Only a
     * plain pick-up click acts, so the extra actions of a double-click or a drag buy nothing.
     */
    @Override
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 playerEntity) {
        // 只处理容器区（上方 54 格）的单击；其余一律忽略
        if (actionType == class_1713.field_7790 && slotIndex >= 0 && slotIndex < SIZE) {
            handleMenuClick(slotIndex);
        }
        // 防止玩家把菜单物品拖走
        method_34254(class_1799.field_8037);
        method_34252();
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        // 禁止在容器与物品栏之间随意搬运
        return class_1799.field_8037;
    }

    private void handleMenuClick(int slot) {
        switch (slot) {
            // Clicking Previous on page 1 does nothing and skips the refresh.
            case SLOT_PREV -> { if (page > 1) { page--; refresh(); } }
            // Changing the sort returns to page 1, because the old page number refers to a
            // different ordering.
            case SLOT_SORT -> { sort = nextSort(sort); page = 1; refresh(); }
            // The sell button and the page-info item both close the menu and send the same hint to
            // the player.
            case SLOT_SELL -> {
                player.method_7346();
                player.method_43496(class_2561.method_43470("§e手持要出售的物品，输入 §f/market sell <单价> §e即可上架。"));
            }
            case SLOT_INFO -> {
                player.method_7346();
                player.method_43496(class_2561.method_43470("§e手持要出售的物品，输入 §f/market sell <单价> §e即可上架。"));
            }
            // The page count is queried again at click time, because listings may have changed
            // since the last refresh.
            case SLOT_NEXT -> { int total = MarketManager.INSTANCE.getTotalPages(search, LISTING_SLOTS);
                if (page < total) { page++; refresh(); } }
            default -> {
                // Clicks on empty listing slots are ignored; for example, on a page of 10
                // listings, a click on slot 12 does nothing.
                if (slot >= 0 && slot < LISTING_SLOTS && slot < current.size()) {
                    MarketEntry e = current.get(slot);
                    if (player.method_5667().equals(e.seller)) {
                        MarketManager.INSTANCE.remove(player, e.id);
                    } else {
                        MarketManager.INSTANCE.buy(player, e.id);
                    }
                    // The menu refreshes whether the buy or withdraw succeeded, so it shows the
                    // market as it stands now.
                    refresh();
                }
            }
        }
    }

    /**
     * Cycles through time, price_asc, price_desc, name, quantity and back to time; null counts as
     * time, and any unknown key restarts at time.
     */
    private static String nextSort(String s) {
        return switch (s == null ? "time" : s) {
            case "time" -> "price_asc";
            case "price_asc" -> "price_desc";
            case "price_desc" -> "name";
            case "name" -> "quantity";
            default -> "time";
        };
    }

    /**
     * Null and unknown keys get the same label as time.
     */
    private static String sortLabel(String s) {
        return switch (s == null ? "time" : s) {
            case "price_asc" -> "价格升序";
            case "price_desc" -> "价格降序";
            case "name" -> "名称";
            case "quantity" -> "数量最多";
            default -> "最新上架";
        };
    }
}
