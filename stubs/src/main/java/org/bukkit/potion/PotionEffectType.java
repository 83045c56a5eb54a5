// Stand-in for the game server's API (stubs/): the game's effect types by key.
package org.bukkit.potion;

import java.util.List;

import org.bukkit.NamespacedKey;

public record PotionEffectType(NamespacedKey key) {
    public static final PotionEffectType SLOWNESS = new PotionEffectType(NamespacedKey.minecraft("slowness"));
    public static final PotionEffectType SPEED = new PotionEffectType(NamespacedKey.minecraft("speed"));

    @Deprecated
    public static PotionEffectType getByKey(NamespacedKey key) {
        return List.of(SLOWNESS, SPEED).stream().filter(t -> t.key.equals(key)).findFirst().orElse(null);
    }
}
