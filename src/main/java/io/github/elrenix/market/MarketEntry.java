package io.github.elrenix.market;

import java.util.UUID;

/**
 * One listing. price is per unit; buying all of 3 items at 2.5 costs 7.5.
 */
public class MarketEntry {
    /** 订单号 */
    public String id;
    /** 卖家 UUID */
    public UUID seller;
    /** 卖家名（展示用） */
    public String sellerName;
    /** 物品序列化数据，用于展示/还原 */
    public String itemSnbt;
    /** 物品注册 ID（如 minecraft:diamond） */
    public String itemId;
    /** 物品显示名 */
    public String itemName;
    /** 数量 */
    public int amount;
    /** 单价（单位价格，整个 amount 的总价 = price * amount） */
    public double price;
    /** 上架时间戳 */
    public long createTime;
}
