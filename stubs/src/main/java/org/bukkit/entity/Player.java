// Stand-in for the game server's API (stubs/): a player: inventory and cursor, open window, view, game state and effects; what they get is printed.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import standin.Main;

public class Player extends LivingEntity implements CommandSender, OfflinePlayer {
    private final boolean op;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Spigot spigot = new Spigot();
    public final Map<PotionEffectType, PotionEffect> effects = new HashMap<>();
    public final Map<String, Boolean> perms = new HashMap<>();
    public GameMode gameMode = GameMode.SURVIVAL;
    public boolean online = true, onGround = true, sprinting, sneaking;
    public Inventory open;
    public ItemStack cursor;

    public Player(String name, Location at, boolean op) { super(name, at); this.op = op; }

    private void say(String s) { Main.say("[" + getName() + "] " + s); }

    @Override public void sendMessage(String message) { say(message); }
    /** Set by a permissions plug-in; else an op has every permission, others plugin.yml's defaults. */
    @Override public boolean hasPermission(String perm) { return perms.getOrDefault(perm, op || "true".equals(Main.defaults.get(perm))); }
    public PlayerInventory getInventory() { return inventory; }
    public boolean isOnline() { return online; }
    public boolean isOnGround() { return onGround; }
    public boolean isSprinting() { return sprinting; }
    public boolean isSneaking() { return sneaking; }
    public GameMode getGameMode() { return gameMode; }

    public void setRotation(float yaw, float pitch) {
        location = new Location(getWorld(), location.getX(), location.getY(), location.getZ(), yaw, Math.max(-90, Math.min(90, pitch)));
    }

    public void playSound(Location at, String sound, float volume, float pitch) { say("hears " + sound); }

    public boolean addPotionEffect(PotionEffect e) {
        effects.put(e.type(), e);
        say("effect " + e.type().key().key() + " level " + (e.amplifier() + 1) + " added");
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        if (effects.remove(type) != null) say("effect " + type.key().key() + " removed");
    }

    public void openInventory(Inventory window) {
        open = window;
        say("window \"" + window.title + "\" (" + window.getSize() + " slots)");
        for (int i = 0; i < window.getSize(); i++) if (window.getItem(i) != null) say("  " + i + ": " + window.getItem(i));
    }

    public void setItemOnCursor(ItemStack item) { cursor = item; }

    public Spigot spigot() { return spigot; }

    public class Spigot {
        /**
         * Prints the message type and plain text instead of showing the formatted message in chat
         * or the action bar.
         */
        public void sendMessage(ChatMessageType type, BaseComponent component) { say(type + ": " + component.toPlainText()); }
    }
}
