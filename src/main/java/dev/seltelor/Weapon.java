/*
 * Builds an immutable weapon record from a Bukkit configuration section. Each stat is read from
 * its key or falls back to a default, some stats are clamped to minimums, and the delay between
 * shots is derived from rounds per minute. Instances come only through load, and display renders
 * the colored name with ammo counts.
 */
package dev.seltelor;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;

/** Immutable weapon definition parsed from a configuration section. */
public final class Weapon {
    public final String id, name;
    public final Material material, ammoItem;
    public final int customModelData, magazine, reloadTicks, pellets, pierce, scopeSlowness;
    public final double damage, headshot, range, falloffStart, minFactor;
    public final double spread, recoil, knockback, scopeSpread, price, rpm;
    public final long delayMs;
    public final boolean automatic, tracer;
    public final String shootSound, reloadSound, emptySound;

    /**
     * An unmatched material name throws IllegalArgumentException, while an unmatched ammo-item
     * quietly becomes null, the same as an absent key.
     */
    private Weapon(String id, ConfigurationSection s) {
        this.id = id;
        this.name = ChatColor.translateAlternateColorCodes('&', s.getString("name", id));
        Material m = Material.matchMaterial(s.getString("material", "IRON_HOE"));
        if (m == null) throw new IllegalArgumentException("unknown material");
        this.material = m;
        String am = s.getString("ammo-item");
        this.ammoItem = am == null ? null : Material.matchMaterial(am);
        this.customModelData = s.getInt("custom-model-data", 0);

        // Floors keep a magazine at one round or more, a reload at two ticks or more and pellets
        // at one or more, and stop pierce from going negative.
        this.magazine = Math.max(1, s.getInt("magazine", 10));
        this.reloadTicks = Math.max(2, s.getInt("reload-ticks", 40));
        this.pellets = Math.max(1, s.getInt("pellets", 1));
        this.pierce = Math.max(0, s.getInt("pierce", 0));
        this.scopeSlowness = s.getInt("scope-slowness", -1);

        this.damage = s.getDouble("damage", 4);
        this.headshot = s.getDouble("headshot-multiplier", 2.0);
        this.range = s.getDouble("range", 60);
        // Falloff defaults to half the range, so a range of 60 gives 30; range must be assigned
        // before this line.
        this.falloffStart = s.getDouble("falloff-start", range / 2);
        this.minFactor = s.getDouble("min-damage-factor", 0.5);

        this.spread = s.getDouble("spread", 1.0);
        this.recoil = s.getDouble("recoil", 1.0);
        this.knockback = s.getDouble("knockback", 0.0);
        this.scopeSpread = s.getDouble("scope-spread-multiplier", 0.5);

        this.price = s.getDouble("price", -1);
        // Flooring rpm at 1 keeps the division below finite: 300 rpm gives 200 ms, and 1 rpm gives
        // 60000 ms.
        this.rpm = Math.max(1, s.getDouble("rpm", 300));
        // Milliseconds between shots derived from rounds per minute
        this.delayMs = (long) (60000.0 / rpm);
        this.automatic = s.getBoolean("automatic", false);
        this.tracer = s.getBoolean("tracer", true);

        this.shootSound = s.getString("shoot-sound", "");
        this.reloadSound = s.getString("reload-sound", "");
        this.emptySound = s.getString("empty-sound", "");
    }

    public static Weapon load(String id, ConfigurationSection s) { return new Weapon(id, s); }

    /**
     * For example, a name of "&cRifle" with 7 and 30 renders a red "Rifle" followed by a gray "
     * [7/30]".
     */
    public String display(int ammo, int mag) {
        return name + ChatColor.GRAY + " [" + ammo + "/" + mag + "]";
    }
}
