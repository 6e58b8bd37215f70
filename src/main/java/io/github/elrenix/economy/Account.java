/*
 * Per-player record that Gson reads and writes; lastDailyReward 0 marks an account that has never
 * claimed the daily reward.
 */
package io.github.elrenix.economy;

/** 单个玩家账户 */
public class Account {
    public double balance;
    public String name;
    public long lastDailyReward;

    public Account() {
        this.balance = 0;
        this.name = "?";
        this.lastDailyReward = 0;
    }

    public Account(double balance, String name) {
        this.balance = balance;
        this.name = name;
        this.lastDailyReward = 0;
    }
}
