// Stand-in for the game server's API (stubs/): one flat world of solid blocks and entities; rays, sounds, particles and dropped items.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

import standin.Main;

public class World {
    public final List<Entity> entities = new ArrayList<>();
    /** The lowest corner of each solid block. */
    public final List<Vector> blocks = new ArrayList<>();
    /** Particles spawned since the server last printed them. */
    public int particles;

    public RayTraceResult rayTraceBlocks(Location start, Vector dir, double max, FluidCollisionMode fluids, boolean ignorePassable) {
        RayTraceResult best = null;
        for (Vector b : blocks) best = nearer(best, start, dir, max, b, b.clone().add(new Vector(1, 1, 1)), null);
        return best;
    }

    /** The nearest entity passing the filter whose box (0.6 wide, 1.8 tall, grown by size) the ray enters. */
    public RayTraceResult rayTraceEntities(Location start, Vector dir, double max, double size, Predicate<Entity> filter) {
        RayTraceResult best = null;
        for (Entity e : new ArrayList<>(entities)) {
            if (!filter.test(e)) continue;
            Vector feet = e.getLocation().toVector();
            best = nearer(best, start, dir, max, feet.clone().add(new Vector(-0.3 - size, -size, -0.3 - size)),
                    feet.clone().add(new Vector(0.3 + size, 1.8 + size, 0.3 + size)), e);
        }
        return best;
    }

    /** The ray's entry into the box lo..hi, when that comes within max and before best. */
    private static RayTraceResult nearer(RayTraceResult best, Location start, Vector dir, double max, Vector lo, Vector hi, Entity e) {
        Vector o = start.toVector(), d = dir.clone().normalize();
        double[] oa = xyz(o), da = xyz(d), la = xyz(lo), ha = xyz(hi);
        double in = 0, out = max;
        for (int i = 0; i < 3; i++) {
            if (da[i] == 0) { if (oa[i] < la[i] || oa[i] > ha[i]) return best; continue; }
            double t1 = (la[i] - oa[i]) / da[i], t2 = (ha[i] - oa[i]) / da[i];
            in = Math.max(in, Math.min(t1, t2));
            out = Math.min(out, Math.max(t1, t2));
        }
        if (in > out || best != null && best.getHitPosition().distance(o) <= in) return best;
        return new RayTraceResult(o.add(d.multiply(in)), e);
    }

    private static double[] xyz(Vector v) { return new double[]{v.getX(), v.getY(), v.getZ()}; }

    public void spawnParticle(Particle particle, Location at, int count, double dx, double dy, double dz, double extra) { particles += count; }

    /** Every player hears it. */
    public void playSound(Location at, String sound, float volume, float pitch) {
        for (Entity e : entities) if (e instanceof Player p) p.playSound(at, sound, volume, pitch);
    }

    public Item dropItemNaturally(Location at, ItemStack item) {
        Main.say("dropped at " + at + ": " + item);
        return new Item(at, item);
    }
}
