/*
 * Exposes economy and market data as text placeholders. register() binds each id to a lambda, and
 * that lambda reads EconomyManager, MarketManager or the config every time the placeholder is
 * resolved, so values reflect current state rather than a snapshot taken at registration. The
 * player-specific ids need the context's player. The leaderboard ids share topName and topBalance,
 * and the market ids share topMarketEntry, which picks the single highest-priced listing.
 */
package io.github.elrenix.placeholder;

import eu.pb4.placeholders.api.PlaceholderResult;

import io.github.elrenix.ElreNix;
import io.github.elrenix.economy.Account;
import io.github.elrenix.economy.EconomyManager;
import io.github.elrenix.market.MarketEntry;
import io.github.elrenix.market.MarketManager;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/**
 * Registers Text Placeholder API placeholders backed by
 * {@link EconomyManager} and {@link MarketManager}.
 */
public final class Placeholders {

    private Placeholders() {}

    public static void register() {
        // elrenix_balance -> "<symbol><balance>" for the viewing player.
        eu.pb4.placeholders.api.Placeholders.register(class_2960.method_60654("elrenix_balance"),
                (ctx, arg) -> {
                    class_3222 p = ctx.player();
                    // A context without a player has no account to read, so the placeholder
                    // reports invalid instead of showing a zero balance.
                    if (p == null) return PlaceholderResult.invalid();
                    double bal = EconomyManager.INSTANCE.getBalance(p.method_5667());
                    return PlaceholderResult.value(class_2561.method_43470(
                            ElreNix.config.currencySymbol + EconomyManager.INSTANCE.format(bal)));
                });

        // elrenix_balance_raw -> raw number only (no symbol).
        eu.pb4.placeholders.api.Placeholders.register(class_2960.method_60654("elrenix_balance_raw"),
                (ctx, arg) -> {
                    class_3222 p = ctx.player();
                    // Same player guard as elrenix_balance; the output differs only in leaving off
                    // the configured currency symbol.
                    if (p == null) return PlaceholderResult.invalid();
                    return PlaceholderResult.value(class_2561.method_43470(
                            EconomyManager.INSTANCE.format(EconomyManager.INSTANCE.getBalance(p.method_5667()))));
                });

        // elrenix_currency
        eu.pb4.placeholders.api.Placeholders.register(class_2960.method_60654("elrenix_currency"),
                (ctx, arg) -> PlaceholderResult.value(class_2561.method_43470(ElreNix.config.currencyName)));

        // elrenix_symbol
        eu.pb4.placeholders.api.Placeholders.register(class_2960.method_60654("elrenix_symbol"),
                (ctx, arg) -> PlaceholderResult.value(class_2561.method_43470(ElreNix.config.currencySymbol)));

        // elrenix_top_name_N / elrenix_top_balance_N for N=1..10
        for (int i = 1; i <= 10; i++) {
            // The loop counter is copied into an effectively final local so that each lambda
            // captures its own rank; the changing i itself cannot be captured.
            final int rank = i;
            // Twenty ids are registered in all, rank 1 through 10 for both name and balance, and
            // every lookup calls getTop(10) again, so ranks follow live balances.
            eu.pb4.placeholders.api.Placeholders.register(class_2960.method_60654("elrenix_top_name_" + i),
                    (ctx, arg) -> topName(rank));
            eu.pb4.placeholders.api.Placeholders.register(class_2960.method_60654("elrenix_top_balance_" + i),
                    (ctx, arg) -> topBalance(rank));
        }

        // Market placeholders.
        eu.pb4.placeholders.api.Placeholders.register(class_2960.method_60654("elrenix_market_count"),
                (ctx, arg) -> PlaceholderResult.value(class_2561.method_43470(
                        String.valueOf(MarketManager.INSTANCE.all().size()))));

        // An empty market gives an empty Optional and shows a dash; a listing whose itemName is
        // null shows a fixed fallback label instead.
        eu.pb4.placeholders.api.Placeholders.register(class_2960.method_60654("elrenix_market_top_name"),
                (ctx, arg) -> PlaceholderResult.value(class_2561.method_43470(
                        topMarketEntry().map(e -> e.itemName != null ? e.itemName : "物品").orElse("—"))));

        eu.pb4.placeholders.api.Placeholders.register(class_2960.method_60654("elrenix_market_top_amount"),
                (ctx, arg) -> PlaceholderResult.value(class_2561.method_43470(
                        topMarketEntry().map(e -> String.valueOf(e.amount)).orElse("0"))));

        // The empty-market fallback "0" has no currency symbol, while a real listing's price is
        // prefixed with the symbol and formatted.
        eu.pb4.placeholders.api.Placeholders.register(class_2960.method_60654("elrenix_market_top_price"),
                (ctx, arg) -> PlaceholderResult.value(class_2561.method_43470(
                        topMarketEntry().map(e -> ElreNix.config.currencySymbol + EconomyManager.INSTANCE.format(e.price))
                                .orElse("0"))));

        eu.pb4.placeholders.api.Placeholders.register(class_2960.method_60654("elrenix_market_top_seller"),
                (ctx, arg) -> PlaceholderResult.value(class_2561.method_43470(
                        topMarketEntry().map(e -> e.sellerName != null ? e.sellerName : "—").orElse("—"))));

        ElreNix.LOGGER.info("[ElreNix] Registered Text Placeholder API placeholders.");
    }

    /**
     * Maps the 1-based rank to a 0-based index in the top-ten list. For example, rank 3 with only
     * two accounts returns "-", while rank 2 reads list.get(1) and turns its key into a display
     * name through EconomyManager.getName.
     */
    private static PlaceholderResult topName(int rank) {
        List<Map.Entry<UUID, Account>> list = EconomyManager.INSTANCE.getTop(10);
        if (rank > list.size()) return PlaceholderResult.value(class_2561.method_43470("-"));
        return PlaceholderResult.value(class_2561.method_43470(EconomyManager.INSTANCE.getName(list.get(rank - 1).getKey())));
    }

    /**
     * Works like topName but reads Account.balance straight from the entry. A rank past the end of
     * the list shows a bare "0", whereas a real balance gets the symbol prefix.
     */
    private static PlaceholderResult topBalance(int rank) {
        List<Map.Entry<UUID, Account>> list = EconomyManager.INSTANCE.getTop(10);
        if (rank > list.size()) return PlaceholderResult.value(class_2561.method_43470("0"));
        double bal = list.get(rank - 1).getValue().balance;
        return PlaceholderResult.value(class_2561.method_43470(ElreNix.config.currencySymbol + EconomyManager.INSTANCE.format(bal)));
    }

    /**
     * Picks the entry with the largest price across all listings, ignoring amount, so price alone
     * decides the result; no listings gives Optional.empty.
     */
    private static Optional<MarketEntry> topMarketEntry() {
        return MarketManager.INSTANCE.all().stream().max(
                Comparator.comparingDouble(e -> e.price));
    }
}
