/*
 * Exercises the economy through the host: the daily join reward, the /pay, /balance, /baltop and
 * /eco commands, and the text placeholders, plus EconomyManager's rounding and refusals called
 * directly. Accounts start at 1000, and a first join adds 100.
 */
package io.github.elrenix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import io.github.elrenix.economy.EconomyManager;

import java.util.UUID;

import org.junit.jupiter.api.Test;

/** Join, the economy commands and the placeholders, then EconomyManager's rules. */
class EconomyTest extends HostTest {

    @Test
    void dailyRewardOncePerRolling24Hours() {
        // The first join pays 100, taking 1000 to 1100; leaving and rejoining at once pays
        // nothing.
        has(run("join alice"), "[alice] §a每日登录奖励: +100.00 Coin");
        assertEquals(1100.0, balance("alice"));
        assertFalse(run("leave alice", "join alice").contains("每日登录奖励"));

        UUID alice = host.player("alice").method_5667();
        // Moving the last reward back by exactly 86,400,000 ms, which is 24 hours, makes the next
        // join pay again, reaching 1200.
        EconomyManager.INSTANCE.getAccount(alice).lastDailyReward -= 86_400_000L;
        run("leave alice", "join alice");
        assertEquals(1200.0, balance("alice"));
    }

    @Test
    void anUnreadableBalancesFileIsKeptAside() throws Exception {
        restartWithUnreadable("balances.json");
        run("join alice");
        keptAside("balances.json");
    }

    @Test
    void economyCommands() {
        run("join alice", "join bob", "op alice");
        // A transfer of 25 leaves bob at 1125 and alice at 1075. /balance alice and /baltop run
        // from the console, printed as Server, and rank the higher balance first.
        String out = run("alice /pay bob 25", "bob /balance", "/balance alice", "/baltop");
        has(out, "[alice] §a已向 §fbob §a转账 25.00");
        has(out, "[bob] §a你收到了 §falice §a的转账 25.00");
        has(out, "[bob] §a余额: §f1125.00");
        has(out, "[Server] §falice §a的余额: §f1075.00");
        has(out, "[Server] §e#1 §fbob §7- §a1125.00");
        has(out, "[Server] §e#2 §falice §7- §a1075.00");

        // The console and alice, now op, both pass the level-2 check: give 10 makes 1135, take 35
        // makes 1100, then set 7.5 and reset to 1000.
        run("/eco give bob 10");
        assertEquals(1135.0, balance("bob"));
        run("alice /eco take bob 35");
        assertEquals(1100.0, balance("bob"));
        run("/eco set bob 7.5");
        assertEquals(7.5, balance("bob"));
        run("/eco reset bob");
        assertEquals(1000.0, balance("bob"));
        // bob isn't op, so the command is unknown to him and his balance stays.
        has(run("bob /eco give bob 10"), "[bob] Unknown or incomplete command");
        assertEquals(1000.0, balance("bob"));
    }

    @Test
    void payAndEcoRefusals() {
        run("join alice", "join bob");
        // Each refusal has its own message, the console can't pay, and /eco take beyond the
        // balance fails; neither balance moves from 1100.
        has(run("alice /pay alice 5"), "§c不能给自己转账。");
        has(run("alice /pay carol 5"), "§c找不到在线玩家 §fcarol");
        has(run("alice /pay bob 0"), "§c金额必须大于 0。");
        has(run("alice /pay bob 5000"), "§c余额不足。需要 5000.00");
        has(run("/pay bob 5"), "[Server] §c请在游戏内执行该指令。");
        has(run("/eco take bob 5000"), "[Server] §cbob 的余额不足 5000.00");
        assertEquals(1100.0, balance("alice"));
        assertEquals(1100.0, balance("bob"));
    }

    @Test
    void amountsRoundToConfiguredDecimals() {
        run("join alice");
        UUID alice = host.player("alice").method_5667();
        EconomyManager eco = EconomyManager.INSTANCE;
        // 0.126 added to 1100 rounds to two places, giving 1100.13.
        eco.deposit(alice, 0.126);
        assertEquals(1100.13, balance("alice"));

        // A setting of seven places still yields four: 1.234567 is kept and formatted as 1.2346.
        ElreNix.config.decimalPlaces = 7;
        eco.set(alice, 1.234567, null);
        assertEquals(1.2346, balance("alice"));
        assertEquals("1.2346", eco.format(balance("alice")));
    }

    @Test
    void withdrawAndTransferRefusals() {
        run("join alice");
        UUID alice = host.player("alice").method_5667();
        UUID nobody = UUID.randomUUID();
        EconomyManager eco = EconomyManager.INSTANCE;
        // A negative amount, one cent over the balance, and an unknown account even for 0 all
        // fail, and the unknown UUID reads as 0.0.
        assertFalse(eco.withdraw(alice, -1));
        assertFalse(eco.withdraw(alice, 1100.01));
        assertFalse(eco.withdraw(nobody, 0));
        assertFalse(eco.transfer(alice, nobody, 0));
        assertEquals(1100.0, balance("alice"));
        assertEquals(0.0, eco.getBalance(nobody));
    }

    @Test
    void placeholders() {
        // After the market fee alice holds 1090, and bob holds 1150 after /eco give 50.
        run("join alice", "join bob", "/eco give bob 50", "give alice minecraft:diamond 3", "alice /market sell 2.5");
        has(run("text alice %elrenix_balance% %elrenix_balance_raw% %elrenix_currency%"), "1090.00 1090.00 Coin");
        // With - as the player, %elrenix_balance% is left as typed, a missing third rank reads -
        // and 0, and the market placeholders describe the single listing.
        has(run("text - [%elrenix_balance%] %elrenix_top_name_1% %elrenix_top_balance_1% %elrenix_top_name_3% %elrenix_top_balance_3%"),
                "[%elrenix_balance%] bob 1150.00 - 0");
        has(run("text - %elrenix_market_count% %elrenix_market_top_name% %elrenix_market_top_amount% %elrenix_market_top_price% %elrenix_market_top_seller%"),
                "1 Diamond 3 2.50 alice");
    }
}
