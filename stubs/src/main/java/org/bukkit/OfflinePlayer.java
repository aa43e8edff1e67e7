// Stand-in for the Bukkit API (org.bukkit.OfflinePlayer): the host server implements it.
package org.bukkit;

public interface OfflinePlayer {
    String getName();

    boolean isOnline();
}
