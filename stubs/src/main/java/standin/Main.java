// Stand-in for the game server (stubs/): loads one plug-in jar as the server does (plugin.yml, the
// main class, onEnable), ticks 20 times a second and plays console lines as the console, players
// and the world (see README.md). Not the game: no network, no terrain, one world.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

/**
 * Drives one plug-in through the stubbed API: start resets shared state, reads plugin.yml for
 * permission defaults, the main class and command names, then calls init and onEnable; run ticks
 * every 50 ms, advancing the scheduler and damage cooldowns, and between ticks feeds input lines
 * to line, which changes the world or hands a player's act to act, where each act fires its event
 * before changing anything.
 */
public final class Main {
    public static PrintStream out = System.out;
    /** plugin.yml's permission defaults: true, false or op. */
    public static final Map<String, String> defaults = new HashMap<>();
    private static JavaPlugin plugin;
    private static MemoryEconomy economy;

    private static final CommandSender console = new CommandSender() {
        @Override public void sendMessage(String message) { say(message); }
        @Override public boolean hasPermission(String permission) { return true; }
        @Override public String getName() { return "CONSOLE"; }
    };

    public static void main(String[] args) throws Exception {
        if (args.length != 1) { System.err.println("usage: java -jar server.jar <plug-in jar>"); System.exit(2); }
        out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        start(new File(args[0]), new File("plugins"), true);
        run(new InputStreamReader(System.in, "UTF-8"));
    }

    /** Prints one line, colour codes written as &x. */
    public static void say(String line) { out.println(line.replace('§', '&')); }

    public static void error(String what, Throwable e) {
        say(what + ": " + e);
        (e.getCause() != null ? e.getCause() : e).printStackTrace(out);
    }

    /** Loads the plug-in from its jar (or classes folder) with data under plugins/<name>/, and enables it. */
    public static void start(File jar, File plugins, boolean withEconomy) throws Exception {
        Bukkit.reset();
        defaults.clear();
        economy = withEconomy ? new MemoryEconomy() : null;
        if (economy != null) Bukkit.getServicesManager().register(Economy.class, economy);
        URLClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, Main.class.getClassLoader());
        YamlConfiguration yml = new YamlConfiguration();
        try (Reader r = new InputStreamReader(loader.findResource("plugin.yml").openStream(), "UTF-8")) { yml.load(r); }
        ConfigurationSection perms = yml.getConfigurationSection("permissions");
        if (perms != null) for (String p : perms.getKeys(false)) defaults.put(p, perms.getConfigurationSection(p).getString("default", "op"));
        String name = yml.getString("name");
        plugin = (JavaPlugin) loader.loadClass(yml.getString("main")).getConstructor().newInstance();
        plugin.init(name, new File(plugins, name), loader, yml.getConfigurationSection("commands").getKeys(false));
        say("Enabling " + name);
        plugin.onEnable();
    }

    /** Ticks every 50 ms and runs the lines read from in; `wait N` holds the next line N ticks; the end of input stops. */
    public static void run(Reader in) throws InterruptedException {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(in)) { for (String l; (l = r.readLine()) != null; ) lines.add(l); }
            catch (IOException ignored) {}
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        int waiting = 0;
        while (true) {
            long tick = System.currentTimeMillis();
            Bukkit.getScheduler().heartbeat();
            for (Entity e : Bukkit.world.entities) if (e instanceof LivingEntity l && l.noDamageTicks > 0) l.noDamageTicks--;
            particles();
            if (waiting > 0) waiting--;
            for (String l; waiting == 0 && (l = lines.poll()) != null; ) {
                l = l.stripLeading();
                if (l.strip().equals("stop")) { plugin.onDisable(); say("Server stopped"); return; }
                try { if (l.startsWith("wait ")) waiting = Integer.parseInt(l.substring(5).trim()); else if (!l.isBlank()) line(l); }
                catch (RuntimeException e) { error("Bad line '" + l + "'", e); }
                particles();
            }
            Thread.sleep(Math.max(0, tick + 50 - System.currentTimeMillis()));   // a late tick is not caught up
        }
    }

    private static void particles() {
        if (Bukkit.world.particles > 0) say("particles: " + Bukkit.world.particles);
        Bukkit.world.particles = 0;
    }

    private static void line(String l) {
        String[] w = l.split("\\s+");
        World world = Bukkit.world;
        switch (w[0]) {
            case "join" -> {
                // Joining fires no PlayerJoinEvent here, unlike the server; the player is simply
                // placed at the origin and listed.
                Player p = new Player(w[1], new Location(world, 0, 0, 0, 0, 0), w.length > 2 && w[2].equals("op"));
                Bukkit.players.put(w[1].toLowerCase(Locale.ROOT), p);
                world.entities.add(p);
                say(w[1] + " joined");
            }
            case "spawn" -> {
                Location at = new Location(world, Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]), 0, 0);
                boolean stand = w.length > 4 && w[4].equals("armorstand");
                String name = (stand ? "armorstand" : "target") + (world.entities.size() + 1);
                world.entities.add(stand ? new ArmorStand(name, at) : new LivingEntity(name, at));
                say("spawned " + name + " at " + at);
            }
            case "block" -> world.blocks.add(new Vector(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])));
            case "perm" -> Bukkit.getPlayerExact(w[1]).perms.put(w[2], w.length < 4 || Boolean.parseBoolean(w[3]));
            case "money" -> {
                if (economy == null) { say("no economy"); return; }
                if (w.length > 2) economy.deposit(w[1], Double.parseDouble(w[2]));
                say(w[1] + " has " + economy.balance(w[1]));
            }
            default -> {
                int colon = l.indexOf(": ");
                if (colon < 0 || l.substring(0, colon).contains(" ")) { command(console, l); return; }
                Player p = Bukkit.getPlayerExact(l.substring(0, colon));
                if (p == null) say("no player " + l.substring(0, colon) + " online");
                else act(p, l.substring(colon + 2).stripLeading());
            }
        }
    }

    private static void command(CommandSender s, String text) {
        String[] a = text.replaceFirst("^/", "").split(" ");
        // Only names under plugin.yml's commands are known, matched lower-cased; aliases and the
        // command's permission are not checked, unlike the server.
        PluginCommand c = plugin.getCommand(a[0].toLowerCase(Locale.ROOT));
        if (c == null || c.executor == null) { s.sendMessage("Unknown command. Type \"/help\" for help."); return; }
        c.executor.onCommand(s, c, a[0], Arrays.copyOfRange(a, 1, a.length));
    }

    private static boolean fire(Event e) {
        Bukkit.getPluginManager().callEvent(e);
        return !e.isCancelled();
    }

    /** What a player does; each act fires the event the game fires and, unless it is cancelled, does what the game does. */
    private static void act(Player p, String s) {
        String[] w = s.split("\\s+");
        String who = "[" + p.getName() + "] ";
        PlayerInventory inv = p.getInventory();
        switch (w[0]) {
            case "tab" -> {
                String[] a = s.substring(3).stripLeading().replaceFirst("^/", "").split(" ", -1);
                PluginCommand c = plugin.getCommand(a[0].toLowerCase(Locale.ROOT));
                // the client completes command names itself and asks the server from the first argument on
                say(who + "tab: " + (c == null || c.completer == null || a.length < 2 ? "" : String.join(", ", c.completer.onTabComplete(p, c, a[0], Arrays.copyOfRange(a, 1, a.length)))));
            }
            case "inv" -> {
                say(who + "held slot " + inv.getHeldItemSlot() + ", cursor " + (p.cursor == null ? "empty" : p.cursor) + (inv.offHand == null ? "" : ", off hand " + inv.offHand));
                for (int i = 0; i < inv.getSize(); i++) if (inv.getItem(i) != null) say(who + "slot " + i + ": " + inv.getItem(i));
            }
            case "use" -> {
                ItemStack hand = inv.getItemInMainHand();
                if (fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, EquipmentSlot.HAND)) && hand != null) say(p.getName() + " uses " + hand);
            }
            case "drop" -> {
                ItemStack hand = inv.getItemInMainHand();
                if (hand == null || !fire(new PlayerDropItemEvent(p, new Item(p.getLocation(), hand)))) return;
                inv.setItemInMainHand(null);
                p.getWorld().dropItemNaturally(p.getEyeLocation(), hand);
            }
            case "swap" -> {
                if (!fire(new PlayerSwapHandItemsEvent(p))) return;
                ItemStack main = inv.getItemInMainHand();
                inv.setItemInMainHand(inv.offHand);
                inv.offHand = main;
            }
            case "hold" -> {
                int slot = Integer.parseInt(w[1]);
                if (slot < 0 || slot > 8) say(who + "hotbar slots are 0-8");
                else if (fire(new PlayerItemHeldEvent(p))) inv.held = slot;
            }
            case "look" -> {
                if (w.length > 2) p.setRotation(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
                say(who + "yaw " + p.getLocation().getYaw() + ", pitch " + p.getLocation().getPitch());
            }
            // Changes the mode without the PlayerGameModeChangeEvent that the server would fire
            // first.
            case "gamemode" -> p.gameMode = GameMode.valueOf(w[1].toUpperCase(Locale.ROOT));
            case "quit" -> {
                fire(new PlayerQuitEvent(p));
                p.online = false;
                Bukkit.players.values().remove(p);
                p.getWorld().entities.remove(p);
                say(p.getName() + " left");
            }
            case "click" -> {
                // A click always swaps the cursor with the slot; the game also merges like stacks,
                // splits on right click and handles shift clicks.
                Inventory window = p.open != null ? p.open : inv, clicked = w[1].equals("own") ? inv : window;
                int slot = Integer.parseInt(w[w.length - 1]);
                if (!fire(new InventoryClickEvent(p, window, clicked, slot))) return;
                ItemStack was = clicked.getItem(slot);
                clicked.setItem(slot, p.cursor);
                p.cursor = was;
            }
            case "drag" -> {
                int slot = Integer.parseInt(w[1]);
                // A drag here puts the whole cursor into one empty slot, while the game spreads
                // the cursor over every slot dragged across.
                if (p.open == null || !fire(new InventoryDragEvent(p.open)) || p.open.getItem(slot) != null) return;
                p.open.setItem(slot, p.cursor);
                p.cursor = null;
            }
            case "close" -> { p.open = null; say(who + "window closed"); }
            default -> {
                if (s.startsWith("/")) command(p, s);
                else say(who + "unknown act: " + s);
            }
        }
    }
}
