// Stand-in for the game server's API (stubs/): a click on a slot of the clicked inventory, in the window that is shown.
package org.bukkit.event.inventory;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
    private final Player who;
    private final Inventory window, clicked;
    private final int slot;

    public InventoryClickEvent(Player who, Inventory window, Inventory clicked, int slot) {
        this.who = who; this.window = window; this.clicked = clicked; this.slot = slot;
    }

    public Entity getWhoClicked() { return who; }
    public Inventory getInventory() { return window; }
    public Inventory getClickedInventory() { return clicked; }
    public int getSlot() { return slot; }
    public ItemStack getCursor() { return who.cursor; }
    public ItemStack getCurrentItem() { return clicked.getItem(slot); }
    public void setCurrentItem(ItemStack item) { clicked.setItem(slot, item); }
}
