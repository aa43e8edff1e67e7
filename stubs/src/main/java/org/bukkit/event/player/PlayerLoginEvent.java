// Stand-in for the Bukkit API (org.bukkit.event.player.PlayerLoginEvent): a player logs in, before the join.
// The stand-in server refuses no login, so its result is always ALLOWED.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerLoginEvent extends PlayerEvent {
    public enum Result {
        ALLOWED
    }

    public PlayerLoginEvent(Player player) {
        super(player);
    }

    public Result getResult() {
        return Result.ALLOWED;
    }
}
