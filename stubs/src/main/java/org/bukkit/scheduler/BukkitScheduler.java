// Stand-in for the Bukkit API (org.bukkit.scheduler.BukkitScheduler): the host server implements it; 20 ticks a second.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period);

    void cancelTasks(Plugin plugin);
}
