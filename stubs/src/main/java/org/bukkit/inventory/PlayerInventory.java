// Stand-in for the game server's API (stubs/): a player's 36 slots, hotbar 0-8, and the off hand; empty slots hold null.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {
    public int held;
    public ItemStack offHand;

    public PlayerInventory() { super(null, 36, "inventory"); }

    public int getHeldItemSlot() { return held; }
    public ItemStack getItemInMainHand() { return items[held]; }
    public void setItemInMainHand(ItemStack item) { items[held] = item; }
    public boolean contains(Material m) { for (ItemStack s : items) if (s != null && s.getType() == m) return true; return false; }

    /** Fills like stacks first, then empty slots; returns what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int n = 0; n < add.length; n++) {
            int rest = add[n].getAmount(), max = add[n].getType().getMaxStackSize();
            for (int pass = 0; pass < 2; pass++) for (int i = 0; i < items.length && rest > 0; i++) {
                if (pass == 0 ? items[i] == null || !items[i].isSimilar(add[n]) : items[i] != null) continue;
                if (items[i] == null) { items[i] = add[n].clone(); items[i].setAmount(0); }
                int k = Math.min(rest, max - items[i].getAmount());
                items[i].setAmount(items[i].getAmount() + k);
                rest -= k;
            }
            if (rest > 0) { ItemStack l = add[n].clone(); l.setAmount(rest); left.put(n, l); }
        }
        return left;
    }

    /** Takes like stacks from all slots; returns what could not be taken, by argument index. */
    public HashMap<Integer, ItemStack> removeItem(ItemStack... take) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int n = 0; n < take.length; n++) {
            int rest = take[n].getAmount();
            for (int i = 0; i < items.length && rest > 0; i++) {
                if (items[i] == null || !items[i].isSimilar(take[n])) continue;
                int k = Math.min(rest, items[i].getAmount());
                items[i].setAmount(items[i].getAmount() - k);
                if (items[i].getAmount() == 0) items[i] = null;
                rest -= k;
            }
            if (rest > 0) { ItemStack l = take[n].clone(); l.setAmount(rest); left.put(n, l); }
        }
        return left;
    }
}
