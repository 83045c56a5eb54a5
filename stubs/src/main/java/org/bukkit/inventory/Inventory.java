// Stand-in for the game server's API (stubs/): slots of items, a chest window when it has a holder.
package org.bukkit.inventory;

public class Inventory {
    protected final ItemStack[] items;
    private final InventoryHolder holder;
    public final String title;

    public Inventory(InventoryHolder holder, int size, String title) { this.holder = holder; this.items = new ItemStack[size]; this.title = title; }

    public InventoryHolder getHolder() { return holder; }
    public int getSize() { return items.length; }
    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack item) { items[slot] = item; }
}
