// Stand-in for the game server's API (stubs/).
package org.bukkit.inventory;

public enum EquipmentSlot { HAND, OFF_HAND }
