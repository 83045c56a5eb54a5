/*
 * Loads a weapon attachment from a configuration section into fixed stat multipliers. It also
 * checks which weapons the attachment may be mounted on and renders its stats as colored lore
 * lines. load is the only way to build one. fits compares the lowercase weapon id set with a
 * weapon's id. describe builds the lore, using pct for the four multipliers. Eff.of later
 * multiplies these values across all attachments on a weapon.
 */
package dev.seltelor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;

/** Обвес. Множители относительно базового оружия. */
public final class Attachment {

    public final String id;
    public final String name;
    public final String slot;
    public final Material material;
    /**
     * Defaults to -1 when the section has no price key.
     */
    public final double price;

    public final double damage;
    public final double range;
    public final double spread;
    public final double recoil;
    /**
     * Added to the weapon's base magazine and may be negative; Eff.of raises the final total to at
     * least 1.
     */
    public final int magazineAdd;
    /**
     * Slowness amplifier applied while scoped; -1 means the attachment gives no scope, and Eff.of
     * then keeps the weapon's own value.
     */
    public final int scope;
    public final boolean silent;

    /** ID базового оружия в нижнем регистре. Пусто — подходит всем. */
    public final Set<String> weapons = new HashSet<>();

    private Attachment(String id, ConfigurationSection s) {
        this.id = id;
        // Ampersand color codes are translated; a missing name falls back to the id.
        this.name = ChatColor.translateAlternateColorCodes('&', s.getString("name", id));
        Material m = Material.matchMaterial(s.getString("material", "STICK"));
        // The STICK default applies only when the key is absent; a name that matches no material
        // aborts loading with IllegalArgumentException.
        if (m == null) throw new IllegalArgumentException("unknown material");
        this.material = m;
        this.slot = s.getString("slot", "SIGHT").toUpperCase();
        this.price = s.getDouble("price", -1);
        this.damage = s.getDouble("damage-multiplier", 1.0);
        this.range = s.getDouble("range-multiplier", 1.0);
        this.spread = s.getDouble("spread-multiplier", 1.0);
        this.recoil = s.getDouble("recoil-multiplier", 1.0);
        this.magazineAdd = s.getInt("magazine-add", 0);
        this.scope = s.getInt("scope-slowness", -1);
        this.silent = s.getBoolean("silent", false);
        // Lowercased here, while fits compares these entries against Weapon.id exactly as it is.
        for (String w : s.getStringList("weapons")) weapons.add(w.toLowerCase());
    }

    public static Attachment load(String id, ConfigurationSection sec) {
        return new Attachment(id, sec);
    }

    public boolean fits(Weapon w) {
        return weapons.isEmpty() || weapons.contains(w.id);
    }

    /**
     * Returns null for exactly 1.0 so describe skips unchanged stats. Otherwise the multiplier
     * becomes a signed rounded percent, e.g. 0.85 gives -15. With lowerIsGood true (spread,
     * recoil) that is green; for damage it would be red. Positive values get an explicit plus
     * sign.
     */
    private static String pct(String label, double mult, boolean lowerIsGood) {
        if (mult == 1.0) return null;
        long p = Math.round((mult - 1.0) * 100);
        boolean good = (p < 0) == lowerIsGood;
        return ChatColor.GRAY + label + ": " + (good ? ChatColor.GREEN : ChatColor.RED)
                + (p > 0 ? "+" : "") + p + "%";
    }

    /**
     * Lines follow a fixed order: slot, magazine bonus, any of the four multipliers that differ
     * from 1.0, zoom level, silent flag, then allowed weapons, whose join order follows HashSet
     * iteration and is not defined.
     */
    public List<String> describe() {
        List<String> l = new ArrayList<>();
        l.add(ChatColor.GRAY + "Слот: " + ChatColor.WHITE + slot);
        if (magazineAdd != 0)
            l.add(ChatColor.GRAY + "Магазин: " + ChatColor.GREEN + "+" + magazineAdd);
        for (String s : new String[]{
                pct("Урон", damage, false),
                pct("Дальность", range, false),
                pct("Разброс", spread, true),
                pct("Отдача", recoil, true)
        }) if (s != null) l.add(s);
        if (scope >= 0)
            l.add(ChatColor.GRAY + "Прицел: " + ChatColor.GREEN + "зум " + scope);
        if (silent) l.add(ChatColor.GRAY + "Бесшумный выстрел");
        if (!weapons.isEmpty())
            l.add(ChatColor.GRAY + "Для: " + ChatColor.WHITE + String.join(", ", weapons));
        return l;
    }
}
