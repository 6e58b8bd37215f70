/*
 * Keeps each player's Account in a concurrent map keyed by UUID, persisted to balances.json as a
 * map keyed by UUID strings. init must run first because it sets the file path that load and save
 * use. Balance-changing methods are synchronized and round results to the configured decimals,
 * while the plain readers rely on the concurrent map alone. Changes reach disk only when a caller
 * invokes save.
 */
package io.github.elrenix.economy;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.github.elrenix.ElreNix;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;

/** 经济管理器：内存 + JSON 持久化 */
public class EconomyManager {

    /**
     * Single shared instance used by the entry point and the other managers.
     */
    public static final EconomyManager INSTANCE = new EconomyManager();

    private final Map<UUID, Account> accounts = new ConcurrentHashMap<>();
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Null until init; load and save both need it set.
     */
    private Path file;

    public void init() {
        Path dir = FabricLoader.getInstance().getGameDir().resolve("elrenix");
        // A failure here is ignored; the later read or write reports its own error.
        try { Files.createDirectories(dir); } catch (Exception ignored) {}
        this.file = dir.resolve("balances.json");
        load();
    }

    // ================== 持久化 ==================

    public synchronized void load() {
        // Cleared first so a reload replaces the in-memory accounts rather than merging into them.
        accounts.clear();
        if (!Files.exists(file)) return;
        try {
            String json = Files.readString(file);
            Map<String, Account> map = gson.fromJson(json, new TypeToken<Map<String, Account>>(){}.getType());
            if (map != null) {
                for (var e : map.entrySet()) {
                    try {
                        // A key that is not a valid UUID drops only that entry; the rest still
                        // load.
                        accounts.put(UUID.fromString(e.getKey()), e.getValue());
                    } catch (Exception ignored) {}
                }
            }
        } catch (Exception e) {
            ElreNix.LOGGER.error("[ElreNix] failed to load balances: {}", e.getMessage());
            // Moved aside, so the next save cannot erase the balances it holds.
            try { Files.move(file, file.resolveSibling("balances.json.broken-" + System.currentTimeMillis())); } catch (Exception ignored) {}
        }
    }

    public synchronized void save() {
        try {
            Map<String, Account> map = new LinkedHashMap<>();
            // UUIDs become string keys, matching the map shape that load parses.
            for (var e : accounts.entrySet()) map.put(e.getKey().toString(), e.getValue());
            Files.writeString(file, gson.toJson(map));
        } catch (Exception e) {
            ElreNix.LOGGER.error("[ElreNix] failed to save balances: {}", e.getMessage());
        }
    }

    // ================== 账户访问 ==================

    public synchronized void ensure(UUID uuid, String name) {
        // computeIfAbsent leaves an existing account untouched, name included.
        accounts.computeIfAbsent(uuid, k -> new Account(ElreNix.config.startingBalance, name));
    }

    public double getBalance(UUID uuid) {
        Account a = accounts.get(uuid);
        return a == null ? 0 : a.balance;
    }

    public String getName(UUID uuid) {
        Account a = accounts.get(uuid);
        return a == null ? "?" : a.name;
    }

    public Account getAccount(UUID uuid) {
        // Unlike getBalance, this stores a zero-balance "?" account when none exists, and that
        // account is saved with the rest.
        return accounts.computeIfAbsent(uuid, k -> new Account(0, "?"));
    }

    public synchronized boolean has(UUID uuid, double amount) {
        return getBalance(uuid) >= amount;
    }

    public synchronized boolean withdraw(UUID uuid, double amount) {
        // Negative amounts are refused; zero passes and changes nothing.
        if (amount < 0) return false;
        Account a = accounts.get(uuid);
        // No overdraft: a missing account or a short balance fails without change.
        if (a == null || a.balance < amount) return false;
        a.balance = round(a.balance - amount);
        return true;
    }

    public synchronized boolean deposit(UUID uuid, double amount) {
        if (amount < 0) return false;
        Account a = accounts.computeIfAbsent(uuid, k -> new Account(0, "?"));
        a.balance = round(a.balance + amount);
        return true;
    }

    public synchronized void set(UUID uuid, double amount, String name) {
        // A null name keeps the stored name; a new account made with a null name keeps null.
        Account a = accounts.computeIfAbsent(uuid, k -> new Account(0, name));
        a.balance = round(amount);
        if (name != null) a.name = name;
    }

    public synchronized boolean transfer(UUID from, UUID to, double amount) {
        // Zero is refused here, unlike in withdraw. Withdrawing first means a failure leaves both
        // sides unchanged, and the deposit cannot then fail because the amount is positive.
        if (amount <= 0) return false;
        if (!withdraw(from, amount)) return false;
        deposit(to, amount);
        return true;
    }

    public synchronized void reset(UUID uuid, String name) {
        set(uuid, ElreNix.config.startingBalance, name);
    }

    /**
     * Sorts a copy by balance, highest first, and returns a view of its first n entries. With 3
     * accounts and n = 10, all 3 come back; a negative n makes subList throw.
     */
    public synchronized List<Map.Entry<UUID, Account>> getTop(int n) {
        List<Map.Entry<UUID, Account>> list = new ArrayList<>(accounts.entrySet());
        list.sort((a, b) -> Double.compare(b.getValue().balance, a.getValue().balance));
        return list.subList(0, Math.min(n, list.size()));
    }

    // ================== 格式化 ==================

    public String format(double value) {
        // Locale.US keeps a dot as the separator; with 2 decimals, 1234.5 becomes "1234.50".
        return String.format(Locale.US, "%." + ElreNix.config.decimals() + "f", value);
    }

    private double round(double v) {
        // Rounds half up through Math.round; with 2 decimals, d is 100 and 3.14159 becomes
        // 314.159, then 314, then 3.14.
        int d = (int) Math.pow(10, ElreNix.config.decimals());
        return Math.round(v * d) / (double) d;
    }
}
