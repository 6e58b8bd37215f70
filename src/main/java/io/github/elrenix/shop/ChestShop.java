/*
 * Plain mutable holder for one shop's owner, world position, stored item, quantity, prices and
 * limit, with no behavior of its own.
 */
package io.github.elrenix.shop;

import java.util.UUID;

/** Runtime shop record. */
public class ChestShop {
    public UUID owner;
    public String ownerName;
    public String world;
    public int x;
    public int y;
    public int z;
    public String itemSnbt;
    public String itemId;
    public int amount;
    public double price;
    public String type;
    public double buyPrice;
    public double sellPrice;
    public int limit;
}
