// Stand-in for the game server's API (stubs/): an item's name, lore, flags and stored data.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * Keeps only name, lore, unbreakable, model number, flags and stored data, and equals compares
 * just these, unlike the game's far larger item meta.
 */
public class ItemMeta {
    private String name;
    private List<String> lore;
    private boolean unbreakable;
    private Integer model;
    private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private final PersistentDataContainer data = new PersistentDataContainer();

    public PersistentDataContainer getPersistentDataContainer() { return data; }
    public void setDisplayName(String name) { this.name = name; }
    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }
    public void setUnbreakable(boolean unbreakable) { this.unbreakable = unbreakable; }
    public void addItemFlags(ItemFlag... add) { flags.addAll(Arrays.asList(add)); }
    public void setCustomModelData(Integer model) { this.model = model; }

    @Override public ItemMeta clone() {
        ItemMeta c = new ItemMeta();
        c.name = name; c.setLore(lore); c.unbreakable = unbreakable; c.model = model; c.flags.addAll(flags);
        c.data.values.putAll(data.values);
        return c;
    }

    private List<Object> all() { return Arrays.asList(name, lore, unbreakable, model, flags, data.values); }
    @Override public boolean equals(Object o) { return o instanceof ItemMeta m && all().equals(m.all()); }
    @Override public int hashCode() { return all().hashCode(); }
    @Override public String toString() { return "\"" + (name == null ? "" : name) + "\"" + (lore == null ? "" : " " + lore); }
}
