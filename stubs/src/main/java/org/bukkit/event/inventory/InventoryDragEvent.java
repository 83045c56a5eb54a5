// Stand-in for the game server's API (stubs/): the cursor dragged over slots of a window.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public class InventoryDragEvent extends Event {
    private final Inventory window;

    public InventoryDragEvent(Inventory window) { this.window = window; }

    public Inventory getInventory() { return window; }
}
