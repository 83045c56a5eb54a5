// Stand-in for the game server's API (stubs/): a runnable that schedules itself.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public BukkitTask runTaskTimer(JavaPlugin plugin, long delay, long period) { return task = Bukkit.getScheduler().schedule(this, delay, period); }
    public void cancel() { task.cancel(); }
}
