// Stand-in for Vault (net.milkbowl.vault.economy.Economy): the economy service; the stand-in
// server registers one that keeps balances in memory.
package net.milkbowl.vault.economy;

public interface Economy {
    String format(double amount);

    double getBalance(String playerName);

    boolean has(String playerName, double amount);

    EconomyResponse withdrawPlayer(String playerName, double amount);

    EconomyResponse depositPlayer(String playerName, double amount);
}
