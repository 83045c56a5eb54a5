// Stand-in for the game server's API (stubs/).
package org.bukkit.event;

public interface Listener {}
