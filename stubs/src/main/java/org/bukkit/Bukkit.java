// Stand-in for the game server's API (stubs/): the server's static entry point; standin.Main fills it.
package org.bukkit;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static PluginManager plugins;
    private static BukkitScheduler scheduler;
    private static ServicesManager services;
    public static World world;
    /** Online players by lower-cased name, in joining order. */
    public static final Map<String, Player> players = new LinkedHashMap<>();

    public static void reset() {
        plugins = new PluginManager(); scheduler = new BukkitScheduler(); services = new ServicesManager();
        world = new World(); players.clear();
    }

    public static PluginManager getPluginManager() { return plugins; }
    public static BukkitScheduler getScheduler() { return scheduler; }
    public static ServicesManager getServicesManager() { return services; }
    public static Player getPlayerExact(String name) { return players.get(name.toLowerCase(Locale.ROOT)); }
    /**
     * Gives the live value view of players, which callers can change, unlike Bukkit, whose
     * online-player collection is unmodifiable.
     */
    public static Collection<Player> getOnlinePlayers() { return players.values(); }
    public static Player getPlayer(UUID id) { return players.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null); }
    public static Inventory createInventory(InventoryHolder holder, int size, String title) { return new Inventory(holder, size, title); }
}
