/*
 * Calls the Vault economy through reflection, so the class compiles and loads without Vault
 * present. hook looks up the Economy and EconomyResponse classes, takes the registered provider
 * and caches three Method handles. It returns null when any step throws or no provider is
 * registered, so callers must check for null. has and withdraw invoke those handles and turn any
 * exception into false.
 */
package dev.seltelor;

import java.lang.reflect.Method;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

/** Тонкая обёртка над Vault через отражение — soft-depend без compile-time зависимости. */
public final class Eco {

    private final Object eco;
    private final Method has;
    private final Method withdraw;
    private final Method success;

    private Eco(Object eco, Method has, Method withdraw, Method success) {
        this.eco = eco;
        this.has = has;
        this.withdraw = withdraw;
        this.success = success;
    }

    public static Eco hook() {
        try {
            Class<?> c = Class.forName("net.milkbowl.vault.economy.Economy");
            Class<?> resp = Class.forName("net.milkbowl.vault.economy.EconomyResponse");
            var rsp = Bukkit.getServicesManager().getRegistration(c);
            if (rsp == null) return null;
            return new Eco(rsp.getProvider(),
                    c.getMethod("has", OfflinePlayer.class, double.class),
                    c.getMethod("withdrawPlayer", OfflinePlayer.class, double.class),
                    resp.getMethod("transactionSuccess"));
        } catch (Throwable t) {
            return null;
        }
    }

    public boolean has(OfflinePlayer p, double amount) {
        try {
            return (boolean) has.invoke(eco, p, amount);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean withdraw(OfflinePlayer p, double amount) {
        try {
            Object r = withdraw.invoke(eco, p, amount);
            // withdrawPlayer returns an EconomyResponse object; the withdrawal counts as done only
            // when its transactionSuccess method reports true.
            return (boolean) success.invoke(r);
        } catch (Exception e) {
            return false;
        }
    }
}
