// Stand-in for the Bukkit API (org.bukkit.event.player.PlayerFishEvent): a fishing rod's catch.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerFishEvent extends PlayerEvent implements Cancellable {
    /**
     * Bukkit's State has more values, such as FISHING and FAILED_ATTEMPT.
     */
    public enum State {
        CAUGHT_FISH, CAUGHT_ENTITY
    }

    private final State state;
    private boolean cancel;

    public PlayerFishEvent(Player player, State state) {
        super(player);
        this.state = state;
    }

    public State getState() {
        return state;
    }

    public boolean isCancelled() {
        return cancel;
    }

    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }
}
