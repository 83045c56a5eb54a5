// Stand-in for the game server's API (stubs/): runs tasks on the server's ticks; a task asked for now runs on the next tick.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

import standin.Main;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long tick;

    public BukkitTask runTask(JavaPlugin plugin, Runnable run) { return schedule(run, 1, 0); }

    BukkitTask schedule(Runnable run, long delay, long period) {
        BukkitTask t = new BukkitTask(run, tick + Math.max(1, delay), period);
        tasks.add(t);
        return t;
    }

    /** One tick: runs the tasks that are due. */
    public void heartbeat() {
        tick++;
        for (BukkitTask t : new ArrayList<>(tasks)) {
            if (t.cancelled || t.next > tick) continue;
            if (t.period > 0) t.next = tick + t.period; else t.cancelled = true;
            try { t.run.run(); } catch (RuntimeException e) { Main.error("Task failed", e); }
        }
        tasks.removeIf(t -> t.cancelled);
    }
}
