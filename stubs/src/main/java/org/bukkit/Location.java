// Stand-in for the game server's API (stubs/): a position with a view; yaw 0 looks along +Z, positive pitch looks down.
package org.bukkit;

import org.bukkit.util.Vector;

public class Location {
    private final World world;
    private double x, y, z;
    private final float yaw, pitch;

    public Location(World world, double x, double y, double z, float yaw, float pitch) {
        this.world = world; this.x = x; this.y = y; this.z = z; this.yaw = yaw; this.pitch = pitch;
    }

    public World getWorld() { return world; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getYaw() { return yaw; }
    public float getPitch() { return pitch; }

    public Vector getDirection() {
        double ry = Math.toRadians(yaw), rp = Math.toRadians(pitch);
        return new Vector(-Math.sin(ry) * Math.cos(rp), -Math.sin(rp), Math.cos(ry) * Math.cos(rp));
    }

    public Location add(Vector v) { x += v.getX(); y += v.getY(); z += v.getZ(); return this; }
    public Vector toVector() { return new Vector(x, y, z); }
    @Override public Location clone() { return new Location(world, x, y, z, yaw, pitch); }
    /**
     * Prints only the coordinates to one decimal, such as 0.0 0.0 0.0, unlike Bukkit, whose
     * Location text names the world, yaw and pitch too.
     */
    @Override public String toString() { return String.format(java.util.Locale.ROOT, "%.1f %.1f %.1f", x, y, z); }
}
