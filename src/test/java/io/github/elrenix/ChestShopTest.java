/*
 * Drives chest shops end to end through the host: players join, face a chest at 0 64 0, and issue
 * /shop commands or use and attack the chest, while the asserts read chat lines, inventories and
 * balances. Each player starts at 1100 once the join reward is paid, so the balance changes below
 * are measured from there.
 */
package io.github.elrenix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import io.github.elrenix.shop.ChestShop;
import io.github.elrenix.shop.ChestShopManager;

import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Shop creation, trade and settings, then the rules of ChestShopManager they rest on. */
class ChestShopTest extends HostTest {

    @BeforeEach
    void chest() {
        // Both players join, a chest is placed, and alice faces it, so lookedAt finds it for her
        // /shop commands.
        run("join alice", "join bob", "setblock 0 64 0 chest", "alice look 0 64 0");
    }

    private ChestShop shop() {
        // Null once the chest is no longer a shop, which several tests assert.
        return ChestShopManager.INSTANCE.get(host.player("alice").method_37908(), new class_2338(0, 64, 0));
    }

    @Test
    void wizardShopChargesTheUnitPriceTimesTheAmountPerTrade() {
        // Sneak-use opens the wizard, whose buttons are the /shop type, price and amount commands.
        // A unit price of 2.5 times 16 items gives 40.00 per trade, stored as the buy price while
        // the sell price stays 0.
        run("put 0 64 0 minecraft:diamond 40", "give alice minecraft:diamond 5");
        has(run("alice use 0 64 0 sneak"), "[alice] §6[ 出售 SELL ] {/shop type sell}");
        has(run("alice /shop type sell"), "{/shop price 5}");
        has(run("alice /shop price 2.5"), "[x16 (40.00)] {/shop amount 16}");
        has(run("alice /shop amount 16"), "§7类型: §6出售  §7单价: §a2.50 §7/个");
        assertEquals(40.0, shop().buyPrice);
        assertEquals(0.0, shop().sellPrice);

        has(run("bob use 0 64 0"), "[bob] §a买入价: §e40.00 §7/笔   §7库存: §f40");
        // One trade moves 16 diamonds: the chest drops from 40 to 24, bob pays 40 so 1100 becomes
        // 1060, and alice rises to 1140.
        String out = run("bob /shop buy 1", "show bob", "show 0 64 0");
        has(out, "[alice] §a你的商店售出 16x Diamond，获得 40.00");
        has(out, "[bob] §a购买成功: 16 x Diamond 花费 40.00");
        has(out, "[bob] main hand: 16 minecraft:diamond");
        has(out, "chest 0: 24 minecraft:diamond");
        assertEquals(1060.0, balance("bob"));
        assertEquals(1140.0, balance("alice"));
    }

    @Test
    void wizardCancel() {
        run("give alice minecraft:diamond 5", "alice use 0 64 0 sneak", "alice /shop type buy");
        has(run("alice /shop cancel"), "§7商店创建已取消。");
        // After cancel the wizard state is gone, so a later step is refused and no shop exists.
        has(run("alice /shop amount 16"), "§c你没有进行中的创建操作。");
        assertNull(shop());
    }

    @Test
    void createFromTheLookedAtChest() {
        // An empty chest can't become a shop; once an emerald is in it, the shop's item is taken
        // from the chest contents.
        has(run("alice /shop create sell 5 8"), "§c箱子是空的");
        run("put 0 64 0 minecraft:emerald 1");
        has(run("alice /shop create buy 5 8"), "§a§l✓ 商店创建成功!");
        assertEquals("minecraft:emerald", shop().itemId);
        assertEquals(40.0, shop().sellPrice);
        assertEquals(-1, shop().limit);
        has(run("alice /shop create sell 5"), "§c该箱子已经是商店了。");
        run("alice look 3 64 3");
        has(run("alice /shop create sell 5"), "§c请朝向一个箱子。");
    }

    @Test
    void buyingShrinksToTheStockAndTheLimitRemovesTheShop() {
        // Five trades are asked, but 10 diamonds cover only two trades of 4, so 8 are sold for 2 x
        // 4 x 2 = 16.00 and the limit reads 1 afterwards.
        run("put 0 64 0 minecraft:diamond 10", "alice /shop create sell 2 4 2", "bob use 0 64 0");
        String out = run("bob /shop buy 5");
        has(out, "[bob] §a购买成功: 8 x Diamond 花费 16.00");
        assertEquals(1, shop().limit);
        // Two diamonds are fewer than one trade of 4, so the buy is refused. With two more, the
        // next trade sells the shop out, it removes itself, and a further buy finds no shop.
        has(run("bob /shop buy 1"), "§c商店库存不足（现有 2 个）。");
        run("put 0 64 0 minecraft:diamond 2");
        has(run("bob /shop buy 1"), "[bob] §7商店已售罄并自动移除。");
        assertNull(shop());
        has(run("bob /shop buy 1"), "§c该箱子已经不是商店了。");
    }

    @Test
    void sellingToABuyShop() {
        run("put 0 64 0 minecraft:diamond 1", "alice /shop create buy 3 10", "give bob minecraft:diamond 25");
        // Attacking the chest shows the sell side: one trade is 10 diamonds for 3 x 10 = 30.00.
        has(run("bob attack 0 64 0"), "[bob] §b出售: x1(30.00) {/shop sell 1}");
        // Two trades move 20 diamonds: bob keeps 5 of 25 and gets 60, reaching 1160; the chest
        // goes from 1 to 21; alice pays 60, leaving 1040.
        String out = run("bob /shop sell 2", "show bob", "show 0 64 0");
        has(out, "[alice] §ebob 向你的商店出售了 20x Diamond，花费 60.00");
        has(out, "[bob] main hand: 5 minecraft:diamond");
        has(out, "chest 0: 21 minecraft:diamond");
        assertEquals(1160.0, balance("bob"));
        assertEquals(1040.0, balance("alice"));
    }

    @Test
    void aSaleThatDoesNotFitIsUndoneWhole() {
        // The stone, 26 stacks of 64, together with the 54 diamonds leaves too little room for the
        // 20 diamonds one trade delivers, so the whole sale must be rolled back.
        run("put 0 64 0 minecraft:diamond 54", "put 0 64 0 minecraft:stone 1664", "alice /shop create buy 1 20",
                "give bob minecraft:diamond 20", "bob use 0 64 0");
        String before = run("show 0 64 0");
        has(run("bob /shop sell 1"), "[bob] §c商店箱子已满，已取消。");
        assertEquals(before, run("show 0 64 0"));
        has(run("show bob"), "main hand: 20 minecraft:diamond");
        assertEquals(1100.0, balance("bob"));
        assertEquals(1100.0, balance("alice"));
    }

    @Test
    void aPurchaseThatDoesNotFitIsUndoneWhole() {
        run("put 0 64 0 minecraft:diamond 32", "alice /shop create sell 2.5 16", "give bob minecraft:diamond 60");
        // Slots 1 to 35 are filled with full stacks of another item, so beside the 60 diamonds in
        // hand there is room for only 4 of the 16 a trade gives.
        for (int i = 1; i < 36; i++) host.player("bob").method_31548().method_5447(i, new class_1799(class_1802.field_8407, 64));
        run("bob use 0 64 0");
        has(run("bob /shop buy 1"), "[bob] §c背包已满，已取消购买。");
        has(run("show 0 64 0"), "chest 0: 32 minecraft:diamond");
        has(run("show bob"), "main hand: 60 minecraft:diamond");
        assertEquals(1100.0, balance("bob"));
        assertEquals(1100.0, balance("alice"));
    }

    @Test
    void anUnreadableShopsFileIsKeptAside() throws Exception {
        // shops.json is corrupted before the start. After the server stops and saves, the broken
        // file is still on disk under a name beginning shops.json.broken-.
        restartWithUnreadable("shops.json");
        host.stop();
        keptAside("shops.json");
    }

    @Test
    void ownerSettings() {
        run("put 0 64 0 minecraft:diamond 1", "alice /shop create sell 2 4");
        // Prices the owner sets are per trade. A buy price of 0 shows as not open, and the default
        // limit of -1 shows as endless.
        has(run("alice /shop setsellprice 3"), "§a已设置卖出价: 3.00 §7/笔");
        has(run("alice /shop setbuyprice 0"), "§a已设置买入价: 0.00 §7/笔");
        String info = run("alice /shop info");
        has(info, "§a买入价: §e§c未开放");
        has(info, "§b卖出价: §e3.00 §7/笔");
        has(info, "§7剩余: §f∞");

        run("bob look 0 64 0");
        // bob is refused as a non-owner for both the setting and the removal, and the price stays
        // 3.0; only after being made op can he remove alice's shop.
        has(run("bob /shop setsellprice 9"), "§c这不是你的商店。");
        has(run("bob /shop remove"), "§c这不是你的商店。");
        assertEquals(3.0, shop().sellPrice);
        has(run("op bob", "bob /shop remove"), "§a已移除商店。");
        assertNull(shop());
    }

    @Test
    void theOwnerIsKnownByNameAcrossTheOfflineUuid() {
        run("put 0 64 0 minecraft:diamond 1", "alice /shop create sell 2 1");
        // The stored owner UUID is swapped for a random one, yet alice is still treated as owner:
        // using the chest prints nothing for her, she may set the price, and bob sees her name as
        // owner.
        shop().owner = UUID.randomUUID();
        assertEquals("", run("alice use 0 64 0"));
        has(run("alice /shop setsellprice 3"), "§a已设置卖出价");
        has(run("bob use 0 64 0"), "§7店主: §falice");
    }
}
