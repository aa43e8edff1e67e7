// Stand-in for the Bukkit API (org.bukkit.OfflinePlayer): the host server implements it.
package org.bukkit;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
    String getName();

    boolean isOnline();

    boolean isOp();

    Player getPlayer();
}
