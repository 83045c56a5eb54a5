// Stand-in for the game server's API (stubs/): item tooltip parts that can be hidden.
package org.bukkit.inventory;

public enum ItemFlag { HIDE_ENCHANTS, HIDE_ATTRIBUTES, HIDE_UNBREAKABLE }
