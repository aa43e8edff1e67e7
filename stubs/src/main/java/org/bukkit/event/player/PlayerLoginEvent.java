// Stand-in for the Bukkit API (org.bukkit.event.player.PlayerLoginEvent): a player logs in, before the join.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerLoginEvent extends PlayerEvent {
    public PlayerLoginEvent(Player player) {
        super(player);
    }
}
