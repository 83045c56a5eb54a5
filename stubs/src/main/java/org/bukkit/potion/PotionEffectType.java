// Stand-in for the game server's API (stubs/): the game's effect types by key; only slowness is kept.
package org.bukkit.potion;

import org.bukkit.NamespacedKey;

public record PotionEffectType(NamespacedKey key) {
    public static final PotionEffectType SLOWNESS = new PotionEffectType(NamespacedKey.minecraft("slowness"));

    @Deprecated
    public static PotionEffectType getByKey(NamespacedKey key) { return SLOWNESS.key.equals(key) ? SLOWNESS : null; }
}
