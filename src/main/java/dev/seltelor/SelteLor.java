/*
 * Loads weapon and attachment definitions from weapons.yml and attachments.yml into
 * lowercase-keyed registries, and keeps each gun's state on its ItemStack as persistent data tags:
 * weapon id, loaded ammo, and a comma-joined list of mounted attachment ids. The read helpers
 * decode those tags, and apply rewrites ammo, mods, display name and lore together, so every
 * change to a weapon item passes through it. /gun and /gunshop route to these helpers and to
 * ShopManager. Reload clears and refills the same maps, so existing items keep working only while
 * their ids still exist.
 */
package dev.seltelor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public final class SelteLor extends JavaPlugin implements TabExecutor {

    /**
     * Tag keys are scoped to this plugin and created first in onEnable, because every item read
     * and write below depends on them.
     */
    private NamespacedKey idKey, ammoKey, attKey, modsKey;
    /**
     * LinkedHashMap keeps the YAML order, which is also the order the shop shows items in; keys
     * are always lowercase.
     */
    private final Map<String, Weapon> weapons = new LinkedHashMap<>();
    private final Map<String, Attachment> attachments = new LinkedHashMap<>();
    /**
     * Starts empty so shopConfig() never returns null, even before loadAll runs.
     */
    private YamlConfiguration shopCfg = new YamlConfiguration();
    private GunListener listener;
    private ShopManager shop;
    private Eco eco;

    @Override
    public void onEnable() {
        idKey = new NamespacedKey(this, "weapon");
        ammoKey = new NamespacedKey(this, "ammo");
        attKey = new NamespacedKey(this, "attachment");
        modsKey = new NamespacedKey(this, "mods");

        // Definitions are loaded before the listener and the shop are built and registered.
        loadAll();
        listener = new GunListener(this);
        shop = new ShopManager(this);

        Bukkit.getPluginManager().registerEvents(listener, this);
        Bukkit.getPluginManager().registerEvents(shop, this);
        // Both commands must be declared in the plugin descriptor, otherwise getCommand returns
        // null here.
        getCommand("gun").setExecutor(this);
        getCommand("gun").setTabCompleter(this);
        getCommand("gunshop").setExecutor(this);

        // экономика подключается на первом тике, когда остальные плагины уже загружены
        Bukkit.getScheduler().runTask(this, () -> eco = Eco.hook());
    }

    @Override
    public void onDisable() {
        // The listener is null if onEnable stopped before constructing it.
        if (listener != null) listener.shutdown();
    }

    /**
     * The bundled default is copied only when the file is missing, so edited files are not
     * overwritten; the file is then read from disk each call.
     */
    private YamlConfiguration yaml(String name) {
        File f = new File(getDataFolder(), name);
        if (!f.exists()) saveResource(name, false);
        return YamlConfiguration.loadConfiguration(f);
    }

    public void loadAll() {
        // Clearing first makes removed definitions disappear on reload; items still tagged with a
        // removed id then read as null in fromItem.
        weapons.clear(); attachments.clear();
        ConfigurationSection ws = yaml("weapons.yml").getConfigurationSection("weapons");
        if (ws != null) for (String id : ws.getKeys(false)) {
            // A failing entry is logged and skipped, and the loop continues with the rest.
            try { weapons.put(id.toLowerCase(), Weapon.load(id.toLowerCase(), ws.getConfigurationSection(id))); }
            catch (Exception ex) { getLogger().warning("Оружие '" + id + "' пропущено: " + ex.getMessage()); }
        }
        ConfigurationSection as = yaml("attachments.yml").getConfigurationSection("attachments");
        if (as != null) for (String id : as.getKeys(false)) {
            try { attachments.put(id.toLowerCase(), Attachment.load(id.toLowerCase(), as.getConfigurationSection(id))); }
            catch (Exception ex) { getLogger().warning("Обвес '" + id + "' пропущен: " + ex.getMessage()); }
        }
        // shop.yml is re-read on every reload as well.
        shopCfg = yaml("shop.yml");
        getLogger().info("Оружия: " + weapons.size() + ", обвесов: " + attachments.size());
    }

    // --- реестр для магазина/команд ---
    public Collection<Weapon> weapons() { return weapons.values(); }
    public Collection<Attachment> attachments() { return attachments.values(); }
    /**
     * Lookups lowercase the argument to match the stored keys.
     */
    public Weapon weapon(String id) { return weapons.get(id.toLowerCase()); }
    public Attachment attachment(String id) { return attachments.get(id.toLowerCase()); }
    public YamlConfiguration shopConfig() { return shopCfg; }
    /**
     * The field stays null until the first-tick hook finds an economy; each call retries while it
     * is null, and callers must still handle a null result.
     */
    public Eco eco() {
        if (eco == null) eco = Eco.hook();
        return eco;
    }

    // ================= ЧТЕНИЕ ПРЕДМЕТА =================

    public Weapon fromItem(ItemStack it) {
        // Null is returned for stacks without meta or tag, and also for ids no longer in the
        // registry.
        if (it == null || !it.hasItemMeta()) return null;
        String id = it.getItemMeta().getPersistentDataContainer().get(idKey, PersistentDataType.STRING);
        return id == null ? null : weapons.get(id);
    }

    public Attachment attachmentOf(ItemStack it) {
        if (it == null || !it.hasItemMeta()) return null;
        String id = it.getItemMeta().getPersistentDataContainer().get(attKey, PersistentDataType.STRING);
        return id == null ? null : attachments.get(id);
    }

    public int ammo(ItemStack it) {
        // A missing ammo tag counts as an empty magazine.
        if (it == null || !it.hasItemMeta()) return 0;
        Integer a = it.getItemMeta().getPersistentDataContainer().get(ammoKey, PersistentDataType.INTEGER);
        return a == null ? 0 : a;
    }

    /**
     * Returns a fresh mutable list; unknown ids are dropped, so "scope,grip" with grip removed
     * from config gives [scope], and the next apply writes back only "scope".
     */
    public List<Attachment> mounted(ItemStack it) {
        List<Attachment> out = new ArrayList<>();
        if (it == null || !it.hasItemMeta()) return out;
        String s = it.getItemMeta().getPersistentDataContainer().get(modsKey, PersistentDataType.STRING);
        if (s == null || s.isEmpty()) return out;
        for (String id : s.split(",")) { Attachment a = attachments.get(id); if (a != null) out.add(a); }
        return out;
    }

    /**
     * Effective stats are computed from the base weapon plus whatever is currently mounted on the
     * stack.
     */
    public Eff eff(Weapon w, ItemStack it) { return Eff.of(w, mounted(it)); }

    // ================= ОТРИСОВКА ПРЕДМЕТА =================

    private void apply(ItemStack it, Weapon w, int ammo, List<Attachment> atts) {
        // Single writer for weapon state: it recomputes effective stats from the given
        // attachments, then stores ammo, mods, name and lore from them in one pass.
        Eff e = Eff.of(w, atts);
        // Ammo is clamped to [0, effective magazine]; with a magazine of 30, a value of 35 becomes
        // 30 and -1 becomes 0, so dropping a magazine-changing attachment also trims loaded ammo.
        ammo = Math.max(0, Math.min(ammo, e.magazine));
        ItemMeta m = it.getItemMeta();
        PersistentDataContainer pdc = m.getPersistentDataContainer();
        pdc.set(ammoKey, PersistentDataType.INTEGER, ammo);
        // An empty list removes the tag instead of storing an empty string; mounted treats both
        // the same.
        if (atts.isEmpty()) pdc.remove(modsKey);
        else pdc.set(modsKey, PersistentDataType.STRING, atts.stream().map(a -> a.id).collect(Collectors.joining(",")));
        m.setDisplayName(w.display(ammo, e.magazine));
        List<String> lore = new ArrayList<>();
        for (Attachment a : atts) lore.add(ChatColor.DARK_GRAY + "• " + a.name);
        // Null clears the lore when nothing is mounted.
        m.setLore(lore.isEmpty() ? null : lore);
        // getItemMeta returns a copy, so edits take effect only once set back on the stack.
        it.setItemMeta(m);
    }

    /**
     * Keeps the current attachments and re-clamps the new ammo against them.
     */
    public void setAmmo(ItemStack it, Weapon w, int ammo) { apply(it, w, ammo, mounted(it)); }

    /** Ставит обвес в его слот; если слот был занят — возвращает заменённый обвес, иначе null. */
    public Attachment attach(ItemStack it, Weapon w, Attachment a) {
        // Every mounted attachment sharing the new one's slot is removed; with [scopeA, grip],
        // attaching scopeB gives [grip, scopeB] and returns scopeA.
        List<Attachment> list = new ArrayList<>(mounted(it));
        Attachment old = null;
        for (Iterator<Attachment> i = list.iterator(); i.hasNext(); ) {
            Attachment x = i.next();
            if (x.slot.equals(a.slot)) { old = x; i.remove(); }
        }
        list.add(a);
        // Current ammo is re-clamped against the magazine of the new set.
        apply(it, w, ammo(it), list);
        return old;
    }

    /** Снимает все обвесы, возвращает список снятых. */
    public List<Attachment> detachAll(ItemStack it, Weapon w) {
        // mounted builds a new list, so the returned attachments are unaffected by the rewrite
        // below.
        List<Attachment> old = mounted(it);
        apply(it, w, ammo(it), new ArrayList<>());
        return old;
    }

    /**
     * The id tag must be written before setAmmo, because setAmmo reads mounted attachments and
     * apply relies on it.
     */
    public ItemStack create(Weapon w) {
        ItemStack it = new ItemStack(w.material);
        ItemMeta m = it.getItemMeta();
        m.getPersistentDataContainer().set(idKey, PersistentDataType.STRING, w.id);
        m.setUnbreakable(true);
        // All item flags are added, hiding attributes, unbreakable status and similar tooltip
        // lines.
        m.addItemFlags(ItemFlag.values());
        // Custom model data is set only for positive values; zero or negative leaves it unset.
        if (w.customModelData > 0) m.setCustomModelData(w.customModelData);
        it.setItemMeta(m);
        // New weapons start loaded with the base magazine, since no attachments are mounted yet.
        setAmmo(it, w, w.magazine);
        return it;
    }

    public ItemStack createAttachment(Attachment a) {
        ItemStack it = new ItemStack(a.material);
        ItemMeta m = it.getItemMeta();
        m.getPersistentDataContainer().set(attKey, PersistentDataType.STRING, a.id);
        m.setDisplayName(a.name);
        // Copied so the appended hint lines do not touch the list returned by describe.
        List<String> lore = new ArrayList<>(a.describe());
        lore.add("");
        lore.add(ChatColor.YELLOW + "Возьми курсором и кликни по оружию");
        m.setLore(lore);
        m.addItemFlags(ItemFlag.values());
        it.setItemMeta(m);
        return it;
    }

    public void giveOrDrop(Player p, ItemStack it) {
        // addItem returns the stacks that did not fit; each one is dropped at the player's feet.
        p.getInventory().addItem(it).values().forEach(left -> p.getWorld().dropItemNaturally(p.getLocation(), left));
    }

    // ================= КОМАНДЫ =================

    @Override
    public boolean onCommand(CommandSender s, Command c, String l, String[] a) {
        if (c.getName().equalsIgnoreCase("gunshop")) {
            // The shop needs a player sender and the seltelor.shop permission.
            if (!(s instanceof Player p)) { s.sendMessage("Только для игроков."); return true; }
            if (!p.hasPermission("seltelor.shop")) { p.sendMessage(ChatColor.RED + "Нет прав."); return true; }
            shop.open(p);
            return true;
        }

        // снятие обвесов игроком у себя в руке
        if (a.length > 0 && a[0].equalsIgnoreCase("detach") && s instanceof Player p) {
            // detach is checked before the admin permission, so any player can use it on the held
            // weapon; a console sender with detach falls through to the admin branch.
            ItemStack item = p.getInventory().getItemInMainHand();
            Weapon w = fromItem(item);
            if (w == null) { p.sendMessage(ChatColor.RED + "Возьми оружие в руку."); return true; }
            List<Attachment> old = detachAll(item, w);
            // The edited stack is set back into the main hand.
            p.getInventory().setItemInMainHand(item);
            // Each removed attachment comes back as a fresh attachment item.
            old.forEach(x -> giveOrDrop(p, createAttachment(x)));
            p.sendMessage(ChatColor.GREEN + "Обвесов снято: " + old.size());
            return true;
        }

        // Every subcommand below this point needs seltelor.admin.
        if (!s.hasPermission("seltelor.admin")) { s.sendMessage(ChatColor.RED + "Нет прав."); return true; }
        if (a.length == 0) {
            s.sendMessage(ChatColor.YELLOW + "/gun give <игрок> <id> [кол-во] | list | detach | reload");
            return true;
        }
        switch (a[0].toLowerCase()) {
            case "reload" -> { loadAll(); s.sendMessage(ChatColor.GREEN + "Конфиги перезагружены: оружия " + weapons.size() + ", обвесов " + attachments.size()); }
            case "list" -> {
                s.sendMessage(ChatColor.GREEN + "Оружие: " + String.join(", ", weapons.keySet()));
                s.sendMessage(ChatColor.AQUA + "Обвесы: " + String.join(", ", attachments.keySet()));
            }
            case "give" -> {
                if (a.length < 3) { s.sendMessage(ChatColor.RED + "/gun give <игрок> <id> [кол-во]"); return true; }
                Player p = Bukkit.getPlayerExact(a[1]);
                // The same id is looked up in both registries, and a weapon wins if both match.
                Weapon w = weapons.get(a[2].toLowerCase());
                Attachment at = attachments.get(a[2].toLowerCase());
                if (p == null || (w == null && at == null)) {
                    s.sendMessage(ChatColor.RED + "Игрок или предмет не найдены.");
                    return true;
                }
                int n = 1;
                // The count is clamped to 1..64 and stays 1 if unparsable: "100" gives 64, "0"
                // gives 1, "abc" gives 1.
                try { if (a.length > 3) n = Math.max(1, Math.min(64, Integer.parseInt(a[3]))); }
                catch (NumberFormatException ignored) {}
                for (int i = 0; i < n; i++) giveOrDrop(p, w != null ? create(w) : createAttachment(at));
                s.sendMessage(ChatColor.GREEN + "Выдано " + n + "× " + a[2] + " → " + p.getName());
            }
            default -> s.sendMessage(ChatColor.RED + "Неизвестная подкоманда.");
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender s, Command c, String l, String[] a) {
        // /gunshop gets no suggestions.
        if (!c.getName().equalsIgnoreCase("gun")) return List.of();
        List<String> out = new ArrayList<>();
        if (a.length == 1) {
            out.add("detach");
            if (s.hasPermission("seltelor.admin")) out.addAll(List.of("give", "list", "reload"));
        } else if (s.hasPermission("seltelor.admin") && a[0].equalsIgnoreCase("give")) {
            // For the player argument, online names replace the list instead of being added to it.
            if (a.length == 2) out = Bukkit.getOnlinePlayers().stream().map(Player::getName).collect(Collectors.toList());
            else if (a.length == 3) { out.addAll(weapons.keySet()); out.addAll(attachments.keySet()); }
        }
        // Bukkit passes the word being typed as the last argument, possibly empty, and an empty
        // prefix keeps every suggestion.
        String last = a[a.length - 1].toLowerCase();
        return out.stream().filter(x -> x.toLowerCase().startsWith(last)).collect(Collectors.toList());
    }
}
