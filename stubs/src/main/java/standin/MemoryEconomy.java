// Stand-in for an economy plug-in behind Vault (stubs/): balances by player name, starting at 0.
package standin;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.OfflinePlayer;

final class MemoryEconomy implements Economy {
    private final Map<String, Double> balances = new HashMap<>();

    double balance(String name) { return balances.getOrDefault(name.toLowerCase(Locale.ROOT), 0.0); }
    void deposit(String name, double amount) { balances.put(name.toLowerCase(Locale.ROOT), balance(name) + amount); }

    @Override public boolean has(OfflinePlayer p, double amount) { return balance(p.getName()) >= amount; }

    /** Refused when the amount is negative or the balance is short, as economy plug-ins do. */
    @Override public EconomyResponse withdrawPlayer(OfflinePlayer p, double amount) {
        double b = balance(p.getName());
        if (amount < 0) return new EconomyResponse(0, b, false, "Cannot withdraw negative funds");
        if (b < amount) return new EconomyResponse(0, b, false, "Insufficient funds");
        deposit(p.getName(), -amount);
        Main.say(p.getName() + " paid " + amount + ", balance " + (b - amount));
        return new EconomyResponse(amount, b - amount, true, null);
    }
}
