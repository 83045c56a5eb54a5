// Stand-in for the game server's API (stubs/): an armor stand, a living entity that guns pass by.
package org.bukkit.entity;

import org.bukkit.Location;

public class ArmorStand extends LivingEntity {
    public ArmorStand(String name, Location at) { super(name, at); }
}
