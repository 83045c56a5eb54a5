// Stand-in for the game server's API (stubs/): an event; when a handler cancels it, the server leaves the game's own action out.
package org.bukkit.event;

public class Event {
    private boolean cancelled;

    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
