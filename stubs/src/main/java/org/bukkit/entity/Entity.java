// Stand-in for the game server's API (stubs/): anything that stands in the world.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
    private final UUID id = UUID.randomUUID();
    private final String name;
    protected Location location;

    public Entity(String name, Location location) { this.name = name; this.location = location; }

    public UUID getUniqueId() { return id; }
    public String getName() { return name; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
}
