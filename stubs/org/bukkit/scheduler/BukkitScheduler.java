// Stand-in for the Bukkit API, written for running Simple1v1 here; not part of the plugin.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** Runs tasks on the server's one thread, 20 ticks a second in real time. */
public class BukkitScheduler {
    private static class Task {
        final long due;
        final Runnable runnable;

        Task(long due, Runnable runnable) {
            this.due = due;
            this.runnable = runnable;
        }
    }

    private final List<Task> tasks = new ArrayList<Task>();

    public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delayTicks) {
        tasks.add(new Task(System.currentTimeMillis() + delayTicks * 50, task));
    }

    /** Runs the tasks whose time has come, the earliest first. */
    public void runDue() {
        long now = System.currentTimeMillis();
        List<Task> due = new ArrayList<Task>();
        for (Task task : tasks) {
            if (task.due <= now) due.add(task);
        }
        tasks.removeAll(due);
        due.sort((a, b) -> Long.compare(a.due, b.due));
        for (Task task : due) task.runnable.run();
    }

    /** Ticks for that many milliseconds. */
    public void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            Thread.sleep(50);
            runDue();
        } while (System.currentTimeMillis() < end);
    }
}
