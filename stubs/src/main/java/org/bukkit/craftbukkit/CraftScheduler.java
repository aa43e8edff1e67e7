// Stand-in for CraftBukkit: the scheduler. Tasks run at 20 ticks a second of real time, on the
// server's one thread, between console lines and while the console waits.
package org.bukkit.craftbukkit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;

public class CraftScheduler implements BukkitScheduler {
    private static final long MILLIS_PER_TICK = 50;

    private static final class Task {
        final int id;
        final Plugin plugin;
        final Runnable runnable;
        final long period;
        long nextRun;

        Task(int id, Plugin plugin, Runnable runnable, long nextRun, long period) {
            this.id = id;
            this.plugin = plugin;
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
        }
    }

    private final CraftServer server;
    private final long start = System.currentTimeMillis();
    private final List<Task> tasks = new ArrayList<Task>();
    private int nextId = 1;

    CraftScheduler(CraftServer server) {
        this.server = server;
    }

    private long currentTick() {
        return (System.currentTimeMillis() - start) / MILLIS_PER_TICK;
    }

    private int schedule(Plugin plugin, Runnable task, long delay, long period) {
        if (!plugin.isEnabled()) {
            throw new IllegalStateException("Plugin " + plugin.getName() + " tried to schedule a task while disabled");
        }
        Task added = new Task(nextId++, plugin, task, currentTick() + Math.max(0, delay), period);
        tasks.add(added);
        return added.id;
    }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, Math.max(1, period));
    }

    public void cancelTasks(Plugin plugin) {
        for (Iterator<Task> it = tasks.iterator(); it.hasNext();) {
            if (it.next().plugin == plugin) {
                it.remove();
            }
        }
    }

    /** Runs every task that is due; a task's exception is logged and the others still run. */
    void runDueTasks() {
        long now = currentTick();
        for (Task task : new ArrayList<Task>(tasks)) {
            if (!tasks.contains(task) || task.nextRun > now) {
                continue;
            }
            if (task.period > 0) {
                task.nextRun = now + task.period;
            } else {
                tasks.remove(task);
            }
            try {
                task.runnable.run();
            } catch (Throwable t) {
                server.logFor(task.plugin).log(java.util.logging.Level.WARNING,
                        "Task #" + task.id + " for " + task.plugin.getDescription().getFullName() + " generated an exception", t);
            }
        }
    }

    /** Milliseconds until the next task is due (0 when one is due now), or -1 when none is scheduled. */
    long millisToNextTask() {
        if (tasks.isEmpty()) {
            return -1;
        }
        long next = Long.MAX_VALUE;
        for (Task task : tasks) {
            next = Math.min(next, task.nextRun);
        }
        return Math.max(0, start + next * MILLIS_PER_TICK - System.currentTimeMillis());
    }
}
