// Stand-in for the game server's API (stubs/): the materials that the configs name; weapons and tools stack to 1.
package org.bukkit;

import java.util.Locale;

public enum Material {
    WOODEN_HOE(1), STONE_HOE(1), IRON_HOE(1), GOLDEN_HOE(1), DIAMOND_HOE(1), NETHERITE_HOE(1), BOW(1), CROSSBOW(1),
    SPYGLASS(1), STICK(64), IRON_INGOT(64), IRON_NUGGET(64), GOLD_NUGGET(64), ARROW(64), FLINT(64), TRIPWIRE_HOOK(64),
    LEVER(64), BLAZE_ROD(64);

    private final int maxStack;

    Material(int maxStack) { this.maxStack = maxStack; }

    public int getMaxStackSize() { return maxStack; }

    public static Material matchMaterial(String name) {
        try { return valueOf(name.trim().toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "").replaceAll("[ -]", "_")); }
        catch (IllegalArgumentException e) { return null; }
    }
}
