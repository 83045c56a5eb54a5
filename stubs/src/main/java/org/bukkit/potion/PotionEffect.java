// Stand-in for the game server's API (stubs/): an effect on a player, at a level counted from amplifier 0.
package org.bukkit.potion;

public record PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles, boolean icon) {}
