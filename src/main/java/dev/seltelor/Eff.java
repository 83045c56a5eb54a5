/*
 * Combines a weapon with its mounted attachments into effective stats. Magazine additions are
 * summed, the four multipliers start at 1 and are multiplied together, and scope keeps the highest
 * zoom. Any silent attachment makes the result silent.
 */
package dev.seltelor;

import java.util.List;

/** Итоговые параметры оружия с обвесом. */
public final class Eff {
    public int magazine;
    public int scope;
    public double damage = 1, range = 1, spread = 1, recoil = 1;
    public boolean silent;

    public static Eff of(Weapon w, List<Attachment> atts) {
        Eff e = new Eff();
        e.magazine = w.magazine;
        e.scope = w.scopeSlowness;
        for (Attachment a : atts) {
            e.magazine += a.magazineAdd;
            e.damage *= a.damage;
            e.range *= a.range;
            e.spread *= a.spread;
            e.recoil *= a.recoil;
            if (a.scope >= 0) e.scope = Math.max(e.scope, a.scope);
            if (a.silent) e.silent = true;
        }
        // A magazine pushed to zero or below becomes 1, e.g. 5 plus -8 gives 1.
        e.magazine = Math.max(1, e.magazine);
        return e;
    }
}
