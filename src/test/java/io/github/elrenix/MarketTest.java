/*
 * Covers the global market through /market sell, the chest menu that /market opens, and
 * MarketManager called directly: fees, buying, withdrawing, sorting, paging and expiry. Each test
 * begins with alice and bob online at 1100.
 */
package io.github.elrenix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import io.github.elrenix.market.MarketEntry;
import io.github.elrenix.market.MarketManager;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The global market, then the rules of MarketManager it rests on. */
class MarketTest extends HostTest {

    @BeforeEach
    void players() {
        run("join alice", "join bob");
    }

    @Test
    void listThenBuyFromTheMenuAtUnitPriceTimesAmount() {
        String out = run("give alice minecraft:diamond 3", "alice /market sell 2.5", "show alice");
        // Listing costs a fee of 10, so alice holds 1090, and the whole hand of 3 is listed.
        has(out, "[alice] §7(已扣除上架费 10.00)");
        has(out, "[alice] §a已上架 3 x Diamond §7单价 §a2.50 §7订单号: §f");
        has(out, "[alice] main hand: empty");
        assertEquals(1090.0, balance("alice"));

        out = run("bob /market", "show bob");
        has(out, "[bob] opened screen 全球市场");
        // Slot 0 holds the listing and slot 50 the page marker.
        has(out, "screen 0: 3 minecraft:diamond | §7数量: §f3 | §7单价: §a2.50 | §7卖家: §falice");
        has(out, "screen 50: 1 minecraft:paper \"§f第 1 / 1 页\"");

        // bob's click on slot 0 buys all 3 at 2.50: 7.50 moves, bob drops to 1092.5, alice climbs
        // to 1097.5, and the listing is gone.
        out = run("bob click 0", "show bob");
        has(out, "[bob] §a购买成功: 3 x Diamond 花费 7.50");
        has(out, "[alice] §a你的商品 3x Diamond 已被 bob 购买，获得 7.50");
        has(out, "[bob] main hand: 3 minecraft:diamond");
        assertEquals(1092.5, balance("bob"));
        assertEquals(1097.5, balance("alice"));
        assertEquals(0, MarketManager.INSTANCE.all().size());
    }

    @Test
    void aDoubleClicksExtraActionBuysNothing() {
        run("give alice minecraft:diamond 3", "alice /market sell 2.5", "bob /market");
        // A PICKUP_ALL click on the same slot prints nothing and leaves the listing in place.
        assertEquals("", run("bob click 0 PICKUP_ALL"));
        assertEquals(1, MarketManager.INSTANCE.all().size());
    }

    @Test
    void anUnreadableMarketFileIsKeptAside() throws Exception {
        restartWithUnreadable("market.json");
        keptAside("market.json");
    }

    @Test
    void clickingAnOwnListingWithdrawsIt() {
        run("give alice minecraft:diamond 3", "alice /market sell 2.5", "alice /market");
        // The seller clicking her own listing gets the items back, but the fee of 10 stays spent,
        // leaving 1090.
        has(run("alice click 0", "show alice"), "inventory 0: 3 minecraft:diamond");
        assertEquals(0, MarketManager.INSTANCE.all().size());
        assertEquals(1090.0, balance("alice"));
    }

    @Test
    void emptyHandAndListingLimitCostNoFee() {
        // An empty hand costs nothing. With a cap of one listing, the emerald stays in hand and
        // only the first fee is charged.
        has(run("alice /market sell 1"), "§c请手持要出售的物品。");
        ElreNix.config.maxListingsPerPlayer = 1;
        run("give alice minecraft:diamond 3", "alice /market sell 1", "give alice minecraft:emerald 1");
        has(run("alice /market sell 1", "show alice"), "main hand: 1 minecraft:emerald");
        assertEquals(1090.0, balance("alice"));
        assertEquals(1, MarketManager.INSTANCE.all().size());
    }

    @Test
    void sortModesAndPages() {
        // A zero fee and a high cap let 46 listings be made directly, listing i holding i items at
        // price 100 - i, the last being emerald; so the 46 emeralds are cheapest at 54 and the
        // single diamond dearest at 99.
        ElreNix.config.marketListingFee = 0;
        ElreNix.config.maxListingsPerPlayer = 100;
        for (int i = 1; i <= 46; i++) {
            class_1799 stack = new class_1799(i == 46 ? class_1802.field_8687 : class_1802.field_8407, i);
            MarketManager.INSTANCE.list(host.player("alice"), stack, 100 - i);
        }
        MarketManager m = MarketManager.INSTANCE;
        // At 45 per page, 46 listings fill two pages, the second holding one, and a third page is
        // empty.
        assertEquals(2, m.getTotalPages("", 45));
        assertEquals(46, m.getFilteredListings(null, "price_asc", 1, 45).get(0).amount);
        assertEquals(1, m.getFilteredListings(null, "price_desc", 1, 45).get(0).amount);
        assertEquals(46, m.getFilteredListings(null, "quantity", 1, 45).get(0).amount);
        assertEquals("Emerald", m.getFilteredListings(null, "name", 1, 45).get(0).itemName);
        assertEquals(1, m.getFilteredListings(null, "price_desc", 2, 45).size());
        assertEquals(List.of(), m.getFilteredListings(null, "time", 3, 45));

        run("bob /market");
        // Slot 53 turns to page 2, and slot 48 switches the sort to price ascending, which puts
        // the emerald stack first.
        String out = run("bob click 53", "show bob");
        has(out, "screen 50: 1 minecraft:paper \"§f第 2 / 2 页\"");
        out = run("bob click 48", "show bob");
        has(out, "screen 48: 1 minecraft:comparator \"§b排序: §f价格升序\"");
        has(out, "screen 0: 46 minecraft:emerald");
    }

    @Test
    void expiredListingsAreDropped() {
        run("give alice minecraft:diamond 3", "alice /market sell 2.5");
        MarketEntry e = MarketManager.INSTANCE.all().iterator().next();
        // Backdating by 7 days and one second expires the listing: opening the menu drops it, and
        // a click on its old slot does nothing.
        e.createTime -= 7 * 86_400_000L + 1000;
        run("bob /market");
        assertNull(MarketManager.INSTANCE.get(e.id));
        assertEquals("", run("bob click 0"));
    }
}
