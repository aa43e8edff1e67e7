// Stand-in for a Vault economy: balances held in memory; a withdrawal past the balance fails.
package org.bukkit.craftbukkit;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;

public class CraftEconomy implements Economy {
    private final Map<String, Double> balances = new HashMap<String, Double>();

    public String format(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    public double getBalance(String playerName) {
        Double balance = balances.get(playerName.toLowerCase());
        return balance == null ? 0 : balance;
    }

    public boolean has(String playerName, double amount) {
        return getBalance(playerName) >= amount;
    }

    void setBalance(String playerName, double amount) {
        balances.put(playerName.toLowerCase(), amount);
    }

    public EconomyResponse withdrawPlayer(String playerName, double amount) {
        if (amount < 0) {
            return new EconomyResponse(ResponseType.FAILURE);
        }
        if (!has(playerName, amount)) {
            return new EconomyResponse(ResponseType.FAILURE);
        }
        setBalance(playerName, getBalance(playerName) - amount);
        return new EconomyResponse(ResponseType.SUCCESS);
    }

    public EconomyResponse depositPlayer(String playerName, double amount) {
        if (amount < 0) {
            return new EconomyResponse(ResponseType.FAILURE);
        }
        setBalance(playerName, getBalance(playerName) + amount);
        return new EconomyResponse(ResponseType.SUCCESS);
    }
}
