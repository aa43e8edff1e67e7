// Stand-in for Spout (org.getspout.spoutapi.event.spout.SpoutcraftFailedEvent): the SpoutCraft check of a client failed.
package org.getspout.spoutapi.event.spout;

import org.bukkit.event.Event;
import org.getspout.spoutapi.player.SpoutPlayer;

public class SpoutcraftFailedEvent extends Event {
    private final SpoutPlayer player;

    public SpoutcraftFailedEvent(SpoutPlayer player) {
        this.player = player;
    }

    public SpoutPlayer getPlayer() {
        return player;
    }
}
