// Stand-in for the Bukkit API (org.bukkit.event.player.PlayerKickEvent): a player is kicked; the host follows it with a quit.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerKickEvent extends PlayerEvent implements Cancellable {
    private boolean cancel;

    public PlayerKickEvent(Player player) {
        super(player);
    }

    public boolean isCancelled() {
        return cancel;
    }

    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }
}
