/*
 * Keeps a server-wide market of item listings in a concurrent map keyed by short id, mirrored as
 * pretty-printed JSON in market.json under the game directory's elrenix folder. init must run
 * first, because it sets the file path that load and save use, then loads, drops expired listings
 * and rewrites the file. list, buy and remove save the whole map after each change, while expiry
 * cleanup during listing and browsing only edits memory until the next save. Browsing copies the
 * map, filters, sorts and slices it. Money moves through EconomyManager, and items are kept as
 * SNBT with an item id as fallback.
 */
package io.github.elrenix.market;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.github.elrenix.ElreNix;
import io.github.elrenix.economy.EconomyManager;
import io.github.elrenix.util.ItemSerializer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7225;
import net.minecraft.class_7923;

public class MarketManager {
	public static final MarketManager INSTANCE = new MarketManager();

	/**
	 * Keyed by listing id; the whole map is what gson writes to and reads from the file.
	 */
	private final Map<String, MarketEntry> entries = new ConcurrentHashMap<>();
	private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
	/**
	 * Null until init runs.
	 */
	private Path file;

	public void init() {
		Path dir = FabricLoader.getInstance().getGameDir().resolve("elrenix");
		try {
			// A failure here is not reported; it surfaces later as the error that save logs.
			Files.createDirectories(dir);
		} catch (Exception ignored) {
		}
		file = dir.resolve("market.json");
		load();
		// 启动时清理过期订单
		cleanupExpired();
		// Writes the pruned map back, and creates a fresh file if load moved a broken one aside.
		save();
	}

	public void load() {
		// Cleared first so a reload replaces the listings instead of merging with them.
		entries.clear();
		if (!Files.exists(file))
			return;
		try {
			String json = Files.readString(file);
			// The TypeToken carries the generic map type; gson returns null for an empty file,
			// which leaves the map empty.
			Map<String, MarketEntry> map = gson.fromJson(json, new TypeToken<Map<String, MarketEntry>>() {
			}.getType());
			if (map != null)
				entries.putAll(map);
		} catch (Exception e) {
			ElreNix.LOGGER.error("[ElreNix] failed to load market: {}", e.getMessage());
			// Moved aside, so the save that follows in init cannot erase the listings it holds.
			try {
				// The millisecond suffix keeps a later failure from reusing the same name.
				Files.move(file, file.resolveSibling("market.json.broken-" + System.currentTimeMillis()));
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Synchronized so two saves do not write the file at once; a failed write is only logged and
	 * memory keeps the listings.
	 */
	public synchronized void save() {
		try {
			Files.writeString(file, gson.toJson(entries));
		} catch (Exception e) {
			ElreNix.LOGGER.error("[ElreNix] failed to save market: {}", e.getMessage());
		}
	}

	/**
	 * Returns the new id, or null when the player is at the limit or cannot pay the fee; the fee
	 * is taken before the entry exists.
	 */
	public String list(class_3222 seller, class_1799 item, double price) {
		// 检查内存中（自动过滤过期订单后的）该玩家的订单总数
		cleanupExpired();
		long owned = entries.values().stream().filter(e -> e.seller.equals(seller.method_5667())).count();

		// With a limit of 5, a player holding 5 is refused; a limit of 0 refuses everyone.
		if (owned >= ElreNix.config.maxListingsPerPlayer) {
			seller.method_43496(class_2561.method_43470("§c你已达到最大上架数量限制 ("
					+ ElreNix.config.maxListingsPerPlayer + ")。"));
			return null;
		}
		// 检查并扣除上架费
		if (ElreNix.config.marketListingFee > 0) {
			if (!EconomyManager.INSTANCE.withdraw(seller.method_5667(), ElreNix.config.marketListingFee)) {
				seller.method_43496(class_2561.method_43470(
						"§c上架费不足! 需要 " + ElreNix.config.currencySymbol
								+ EconomyManager.INSTANCE.format(ElreNix.config.marketListingFee)));
				return null;
			}
		}

		MarketEntry e = new MarketEntry();
		// Ids are the first 8 characters of a random UUID.
		e.id = UUID.randomUUID().toString().substring(0, 8);
		e.seller = seller.method_5667();
		e.sellerName = seller.method_5477().getString();
		// The full stack goes to SNBT; itemId and itemName are kept beside it for search and for
		// the resolve fallback.
		e.itemSnbt = ItemSerializer.serialize(item, seller.method_5682().method_30611());
		e.itemId = class_7923.field_41178.method_10221(item.method_7909()).toString();
		e.itemName = item.method_7964().getString();
		e.amount = item.method_7947();
		// Price is per unit, since buy multiplies it by amount.
		e.price = price;
		// Drives both expiry and the default newest-first sort.
		e.createTime = System.currentTimeMillis();
		entries.put(e.id, e);
		save();

		if (ElreNix.config.marketListingFee > 0) {
			seller.method_43496(class_2561.method_43470(
					"§7(已扣除上架费 " + ElreNix.config.currencySymbol
							+ EconomyManager.INSTANCE.format(ElreNix.config.marketListingFee) + ")"));
		}

		return e.id;
	}

	public MarketEntry get(String id) {
		return entries.get(id);
	}

	public Collection<MarketEntry> all() {
		// A live view of the map, not a copy.
		return entries.values();
	}

	// ---- 搜索 / 排序 / 分页 ----

	/** 按搜索关键词过滤（物品名 / itemId / 卖家名，大小写不敏感）。 */
	private List<MarketEntry> filter(String search) {
		cleanupExpired();
		List<MarketEntry> list = new ArrayList<>(entries.values());
		// A null or blank search keeps every listing; otherwise a listing stays if any non-null
		// field among name, id and seller contains the lowercased term.
		if (search != null && !search.trim().isEmpty()) {
			String s = search.trim().toLowerCase(java.util.Locale.ROOT);
			list.removeIf(e -> {
				if (e.itemName != null && e.itemName.toLowerCase(java.util.Locale.ROOT).contains(s))
					return false;
				if (e.itemId != null && e.itemId.toLowerCase(java.util.Locale.ROOT).contains(s))
					return false;
				if (e.sellerName != null && e.sellerName.toLowerCase(java.util.Locale.ROOT).contains(s))
					return false;
				return true;
			});
		}
		return list;
	}

	private Comparator<MarketEntry> comparatorFor(String sort) {
		// A null or unknown mode falls through to newest first; price_desc and quantity swap the
		// operands to sort high to low.
		switch (sort == null ? "" : sort) {
		case "price_asc":
			return Comparator.comparingDouble(e -> e.price);
		case "price_desc":
			return (a, b) -> Double.compare(b.price, a.price);
		case "name":
			return Comparator.comparing(e -> e.itemName == null ? "" : e.itemName,
					String.CASE_INSENSITIVE_ORDER);
		case "quantity":
			return (a, b) -> Integer.compare(b.amount, a.amount);
		case "time":
		default:
			return Comparator.<MarketEntry>comparingLong(e -> e.createTime).reversed();
		}
	}

	/** 计算过滤后的总页数（最少 1 页）。 */
	public int getTotalPages(String search, int pageSize) {
		int total = filter(search).size();
		// 23 matches at page size 10 give ceil(2.3) = 3 pages; 0 matches still give 1, and a page
		// size below 1 counts as 1.
		return Math.max(1, (int) Math.ceil(total / (double) Math.max(1, pageSize)));
	}

	/**
	 * 分页获取订单（1-based page）。
	 * 
	 * @param search   关键词（可空）
	 * @param sort     排序模式: time / price_asc / price_desc / name / quantity
	 * @param page     页码（从 1 开始）
	 * @param pageSize 每页数量
	 * @return 当前页的条目列表
	 */
	public List<MarketEntry> getFilteredListings(String search, String sort, int page, int pageSize) {
		List<MarketEntry> list = new ArrayList<>(filter(search));
		list.sort(comparatorFor(sort));

		// Page 3 of size 10 over 23 items gives from 20, to 23, so 3 entries; page 5 gives from
		// 40, to 23, so from is pulled down and the page is empty.
		int from = Math.max(0, (page - 1) * pageSize);
		int to = Math.min(from + pageSize, list.size());
		if (from > to) {
			from = to;
		}
		return new ArrayList<>(list.subList(from, to));
	}

	/**
	 * 优先从 SNBT 反序列化物品；反序列化结果为空时，
	 * 回退到 itemId 对应的原版物品。
	 */
	public static class_1799 resolve(MarketEntry e, class_7225.class_7874 lookup) {
		class_1799 s = ItemSerializer.deserialize(e.itemSnbt, lookup);
		// The fallback is a plain stack of that item id without the stored data, and callers then
		// set its count.
		if (s.method_7960() && e.itemId != null && !e.itemId.isEmpty()) {
			s = new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(e.itemId)));
		}
		return s;
	}

	/**
	 * On a failed withdrawal nothing changes and the listing stays; otherwise the item is
	 * delivered before the seller is paid and the listing removed.
	 */
	public boolean buy(class_3222 buyer, String id) {
		MarketEntry e = entries.get(id);
		if (e == null) {
			buyer.method_43496(class_2561.method_43470("§c订单不存在。"));
			return false;
		}
		class_1799 item = resolve(e, buyer.method_5682().method_30611());
		item.method_7939(e.amount);
		// E.g. price 2.5 × amount 16 = 40.0 charged.
		double total = e.price * e.amount;
		if (!EconomyManager.INSTANCE.withdraw(buyer.method_5667(), total)) {
			buyer.method_43496(class_2561.method_43470("§c余额不足。"));
			return false;
		}
		// Read before the insertion below, which empties the stack it delivers.
		String itemName = item.method_7964().getString();
		if (!buyer.method_31548().method_7394(item)) {
			// 背包满 — 剩余物品交给玩家（放不下则掉落）
			buyer.method_31548().method_7398(item);
			buyer.method_43496(class_2561.method_43470("§e背包空间不足，剩余物品已掉落在脚下。"));
		}

		// Paid by id, so the seller is credited whether online or not.
		EconomyManager.INSTANCE.deposit(e.seller, total);
		entries.remove(id);
		save();

		buyer.method_43496(class_2561.method_43470(
				"§a购买成功: " + e.amount + " x " + itemName + " 花费 "
						+ ElreNix.config.currencySymbol + EconomyManager.INSTANCE.format(total)));

		// 通知卖家（如果在线）
		class_3222 seller = buyer.method_5682().method_3760().method_14602(e.seller);
		if (seller != null) {
			seller.method_43496(class_2561
					.method_43470("§a你的商品 " + e.amount + "x " + itemName + " 已被 "
							+ buyer.method_5477().getString()
							+ " 购买，获得 " + ElreNix.config.currencySymbol
							+ EconomyManager.INSTANCE.format(total)));
		}

		// 播放交易音效
		if (ElreNix.config.tradeSoundEnabled) {
			buyer.method_5783(net.minecraft.class_3417.field_14627, 1.0f, 1.0f);
		}
		return true;
	}

	// ---------------------------------------------------------------
	// 过期订单清理（按 config.marketListingDurationDays 判定）
	// ---------------------------------------------------------------
	private void cleanupExpired() {
		// A duration of 0 or less turns expiry off.
		if (ElreNix.config.marketListingDurationDays <= 0)
			return;
		// 7 days give 604,800,000 ms; the L suffix makes the product a long.
		long expiry = ElreNix.config.marketListingDurationDays * 86400_000L;
		long now = System.currentTimeMillis();
		// Removing through the values view deletes from the map itself, and the items of expired
		// listings are not handed back here.
		boolean removed = entries.values().removeIf(e -> now - e.createTime > expiry);
		if (removed) {
			ElreNix.LOGGER.info("[ElreNix] removed expired market listings");
		}
	}

	// ---------------------------------------------------------------
	// 下架（退货）— 卖家手动撤回
	// ---------------------------------------------------------------
	public boolean remove(class_3222 seller, String id) {
		MarketEntry e = entries.get(id);
		if (e == null) {
			seller.method_43496(class_2561.method_43470("§c订单不存在。"));
			return false;
		}
		if (!e.seller.equals(seller.method_5667())) {
			seller.method_43496(class_2561.method_43470("§c这不是你的订单。"));
			return false;
		}
		// 退还物品
		class_1799 item = resolve(e, seller.method_5682().method_30611());
		item.method_7939(e.amount);
		if (!seller.method_31548().method_7394(item)) {
			// 背包满 — 剩余物品交给玩家（放不下则掉落）
			seller.method_31548().method_7398(item);
			seller.method_43496(class_2561.method_43470("§e背包空间不足，剩余物品已掉落在脚下。"));
		}
		entries.remove(id);
		save();
		seller.method_43496(class_2561.method_43470("§a已下架订单。"));
		return true;
	}
}
