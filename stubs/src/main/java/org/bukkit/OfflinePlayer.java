// Stand-in for the game server's API (stubs/): a player known by name, whom the economy pays from.
package org.bukkit;

public interface OfflinePlayer {
    String getName();
}
