// Stand-in for the game server's API (stubs/): a task on the scheduler, run at its tick and again every period ticks until cancelled.
package org.bukkit.scheduler;

public class BukkitTask {
    final Runnable run;
    final long period;
    long next;
    boolean cancelled;

    BukkitTask(Runnable run, long next, long period) { this.run = run; this.next = next; this.period = period; }

    public void cancel() { cancelled = true; }
}
