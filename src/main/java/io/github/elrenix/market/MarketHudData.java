/*
 * Holds the market summary that the server serializes to JSON with Gson and the client parses
 * back. The no-argument constructors let Gson create both classes.
 */
package io.github.elrenix.market;

import java.util.List;

/**
 * 发送给客户端的全球市场 HUD 数据（JSON）。
 */
public class MarketHudData {
    public int listingCount;
    /**
     * Sum over all listings of unit price times amount.
     */
    public double totalValue;
    /**
     * As built by the server, this holds up to three entries, highest unit price first.
     */
    public List<TopEntry> top;

    public MarketHudData() {}

    public MarketHudData(int listingCount, double totalValue, List<TopEntry> top) {
        this.listingCount = listingCount;
        this.totalValue = totalValue;
        this.top = top;
    }

    public static class TopEntry {
        public String itemName;
        public int amount;
        /**
         * Unit price for one item, not the price of the whole amount.
         */
        public double price;

        public TopEntry() {}

        public TopEntry(String itemName, int amount, double price) {
            this.itemName = itemName;
            this.amount = amount;
            this.price = price;
        }
    }
}
