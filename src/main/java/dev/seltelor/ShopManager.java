/*
 * Builds a fresh 54-slot chest shop on each open: weapons from slot 0, attachments from the next
 * row start, then ammo offers from the ammo section of shop.yml. Each icon's slot is recorded in
 * the inventory's Holder. Clicks and drags in that inventory are cancelled, and a click on a
 * mapped top slot buys the entry. In free mode, the default, items are given at no cost. Otherwise
 * the balance is checked, the item is built, money is withdrawn and only then is the item handed
 * over.
 */
package dev.seltelor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** GUI магазина оружия, обвесов и патронов. */
public final class ShopManager implements Listener {

    private final SelteLor plugin;

    public ShopManager(SelteLor plugin) { this.plugin = plugin; }

    // --- InventoryHolder, чтобы хранить таблицу слот → предмет ---
    private static final class Holder implements InventoryHolder {
        /**
         * Slot-to-entry table for this one opened inventory; the Holder type also marks an
         * inventory as a shop in the event handlers.
         */
        final Map<Integer, Entry> map = new HashMap<>();
        /**
         * Assigned right after createInventory, because the holder has to exist before the
         * inventory it returns.
         */
        Inventory inv;
        @Override public Inventory getInventory() { return inv; }
    }

    /**
     * kind is "weapon", "attachment" or "ammo". mat and amount are used only for ammo. price is
     * the configured one and is charged only in paid mode.
     */
    private record Entry(String kind, String id, double price, Material mat, int amount, String name) {}

    private static String money(double v) {
        // Whole amounts print without decimals: 50.0 gives "50", 12.5 gives "12.50".
        return String.format(v == Math.rint(v) ? "%.0f" : "%.2f", v);
    }

    private String priceLine(double price, boolean free) {
        return free ? ChatColor.GREEN + "Бесплатно" : ChatColor.YELLOW + "Цена: " + ChatColor.GREEN + money(price);
    }

    /** Начало следующей строки (или сам слот, если он уже в начале строки). */
    private int nextRow(int slot) {
        // Rounds up to a multiple of 9: 0 stays 0, 1 becomes 9, 9 stays 9, 10 becomes 18; with no
        // weapons, attachments start at slot 0.
        return ((slot + 8) / 9) * 9;
    }

    public void open(Player p) {
        Holder h = new Holder();
        String title = ChatColor.translateAlternateColorCodes('&',
                plugin.shopConfig().getString("title", "&8Оружейный магазин"));
        // Read here only for the lore; buy reads it again, so a reload between opening and
        // clicking changes what is charged.
        boolean free = plugin.shopConfig().getBoolean("free", true);

        Inventory inv = Bukkit.createInventory(h, 54, title);
        h.inv = inv;
        int slot = 0;

        // Сначала оружие
        for (Weapon w : plugin.weapons()) {
            // A negative price hides the entry only in paid mode; free mode lists everything.
            if (!free && w.price < 0) continue;
            // Weapons that do not fit in 54 slots are skipped.
            if (slot >= 54) break;
            // The icon is a real weapon item from create, tag included; the shop's click and drag
            // cancelling keeps it in place.
            ItemStack icon = plugin.create(w);
            ItemMeta m = icon.getItemMeta();
            List<String> lore = new ArrayList<>();
            lore.add(ChatColor.GRAY + "Урон: " + ChatColor.WHITE + w.damage + ChatColor.GRAY
                    + "  Темп: " + ChatColor.WHITE + (int) w.rpm + "/мин");
            lore.add(ChatColor.GRAY + "Магазин: " + ChatColor.WHITE + w.magazine + ChatColor.GRAY
                    + "  Патроны: " + ChatColor.WHITE + (w.ammoItem == null ? "∞" : w.ammoItem.name()));
            lore.add("");
            lore.add(priceLine(w.price, free));
            lore.add(ChatColor.DARK_GRAY + "Клик — купить");
            m.setLore(lore);
            icon.setItemMeta(m);
            inv.setItem(slot, icon);
            // Only the id is stored; buy resolves it again at click time, so an id removed by
            // reload yields nothing.
            h.map.put(slot, new Entry("weapon", w.id, w.price, null, 1, w.name));
            slot++;
        }

        // Затем обвесы с новой строки
        slot = nextRow(slot);
        for (Attachment a : plugin.attachments()) {
            if (!free && a.price < 0) continue;
            if (slot >= 54) break;
            ItemStack icon = plugin.createAttachment(a);
            ItemMeta m = icon.getItemMeta();
            // к описанию обвеса добавляем цену
            List<String> lore = new ArrayList<>(m.getLore());
            lore.add("");
            lore.add(priceLine(a.price, free));
            lore.add(ChatColor.DARK_GRAY + "Клик — купить");
            m.setLore(lore);
            icon.setItemMeta(m);
            inv.setItem(slot, icon);
            h.map.put(slot, new Entry("attachment", a.id, a.price, null, 1, a.name));
            slot++;
        }

        // Затем с новой строки позиции из секции ammo
        slot = nextRow(slot);
        ConfigurationSection ammo = plugin.shopConfig().getConfigurationSection("ammo");
        if (ammo != null) for (String key : ammo.getKeys(false)) {
            ConfigurationSection s = ammo.getConfigurationSection(key);
            // Sections without a known material name are skipped; an empty string does not match.
            Material mat = s == null ? null : Material.matchMaterial(s.getString("material", ""));
            if (mat == null || slot >= 54) continue;
            // Amount is at least 1 and defaults to 16; price defaults to 50.
            int amount = Math.max(1, s.getInt("amount", 16));
            double price = s.getDouble("price", 50.0);
            String name = ChatColor.translateAlternateColorCodes('&', s.getString("name", mat.name()));
            // Only the icon is capped at 64; the lore and the entry keep the configured amount.
            ItemStack icon = new ItemStack(mat, Math.min(amount, 64));
            ItemMeta m = icon.getItemMeta();
            m.setDisplayName(name);
            m.setLore(List.of(
                    ChatColor.GRAY + "Количество: " + ChatColor.WHITE + amount,
                    "", priceLine(price, free), ChatColor.DARK_GRAY + "Клик — купить"));
            m.addItemFlags(ItemFlag.values());
            icon.setItemMeta(m);
            inv.setItem(slot, icon);
            // Ammo is not in any registry, so the material and amount travel in the entry, keyed
            // by the config key.
            h.map.put(slot, new Entry("ammo", key, price, mat, amount, name));
            slot++;
        }

        p.openInventory(inv);
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (!(e.getInventory().getHolder() instanceof Holder h)) return;
        // Every click is cancelled while the shop is open, including clicks in the player's own
        // inventory.
        e.setCancelled(true);
        // getSlot is relative to the clicked inventory, so a bottom-inventory click could match a
        // shop slot number without this check.
        if (e.getClickedInventory() != e.getInventory()) return;
        Entry en = h.map.get(e.getSlot());
        if (en == null || !(e.getWhoClicked() instanceof Player p)) return;
        buy(p, en);
    }

    @EventHandler
    public void onDrag(InventoryDragEvent e) {
        if (e.getInventory().getHolder() instanceof Holder) e.setCancelled(true);
    }

    private void buy(Player p, Entry en) {
        boolean free = plugin.shopConfig().getBoolean("free", true);
        // The economy is looked up only in paid mode.
        Eco eco = free ? null : plugin.eco();
        if (!free && eco == null) {
            p.sendMessage(ChatColor.RED + "Экономика не подключена (нужен Vault и плагин экономики, например EssentialsX).");
            return;
        }
        // Balance is checked first; it is checked again by withdraw below.
        if (!free && !eco.has(p, en.price())) {
            p.sendMessage(ChatColor.RED + "Не хватает денег. Нужно: " + money(en.price()));
            return;
        }
        // готовим предмет до списания денег
        ItemStack give = null;
        switch (en.kind()) {
            case "weapon" -> { Weapon w = plugin.weapon(en.id()); if (w != null) give = plugin.create(w); }
            case "attachment" -> { Attachment a = plugin.attachment(en.id()); if (a != null) give = plugin.createAttachment(a); }
            case "ammo" -> give = new ItemStack(en.mat(), en.amount());
        }
        // An entry whose id vanished on reload ends here silently, before anything is charged.
        if (give == null) return;
        // If the withdrawal fails, the item is not given.
        if (!free && !eco.withdraw(p, en.price())) {
            p.sendMessage(ChatColor.RED + "Не удалось списать деньги.");
            return;
        }
        plugin.giveOrDrop(p, give);
        p.playSound(p.getLocation(), "entity.experience_orb.pickup", 0.8f, 1.2f);
        p.sendMessage(ChatColor.GREEN + (free ? "Получено: " : "Куплено: ") + en.name()
                + (free ? "" : ChatColor.GREEN + " за " + money(en.price())));
    }
}
