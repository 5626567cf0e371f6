// Stand-in for the Bukkit server API: a task that the server's scheduler runs on its ticks, 20 a second.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private long ticksToRun;
    private long period;
    private boolean cancelled;

    /**
     * Scheduling twice is allowed here; Bukkit throws IllegalStateException.
     */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        this.ticksToRun = Math.max(1, delay);
        this.period = period;
        plugin.getServer().schedule(this);
    }

    public void cancel() {
        this.cancelled = true;
    }

    // One tick of the server: runs the task when it is due, and tells whether it stays scheduled.
    public boolean tick() {
        if (!this.cancelled && --this.ticksToRun <= 0) {
            this.ticksToRun = this.period;
            run();
        }
        return !this.cancelled;
    }
}
