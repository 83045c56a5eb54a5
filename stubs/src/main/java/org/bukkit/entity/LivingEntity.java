// Stand-in for the game server's API (stubs/): a living target with health 20; damage is ignored while its no-damage ticks run, as in the game.
package org.bukkit.entity;

import java.util.Locale;

import org.bukkit.Location;
import org.bukkit.util.Vector;

import standin.Main;

public class LivingEntity extends Entity {
    public double health = 20;
    /** Counted down by the server each tick. */
    public int noDamageTicks;
    private Vector velocity = new Vector(0, 0, 0);

    public LivingEntity(String name, Location at) { super(name, at); }

    public Location getEyeLocation() { return getLocation().add(new Vector(0, 1.62, 0)); }
    public void setNoDamageTicks(int ticks) { noDamageTicks = ticks; }
    public Vector getVelocity() { return velocity.clone(); }
    public void setVelocity(Vector v) { velocity = v.clone(); }

    public void damage(double amount, Entity source) {
        if (noDamageTicks > 0 || health <= 0) return;
        health = Math.max(0, health - amount);
        noDamageTicks = 10;
        Main.say(String.format(Locale.ROOT, "%s hit %s for %.2f, health %.2f", source.getName(), getName(), amount, health));
        if (health > 0) return;
        Main.say(getName() + " died");
        if (this instanceof Player) health = 20; else getWorld().entities.remove(this);
    }
}
