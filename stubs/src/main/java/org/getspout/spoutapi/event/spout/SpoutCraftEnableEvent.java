// Stand-in for Spout (org.getspout.spoutapi.event.spout.SpoutCraftEnableEvent): the client was found to run SpoutCraft.
package org.getspout.spoutapi.event.spout;

import org.bukkit.event.Event;
import org.getspout.spoutapi.player.SpoutPlayer;

public class SpoutCraftEnableEvent extends Event {
    private final SpoutPlayer player;

    public SpoutCraftEnableEvent(SpoutPlayer player) {
        this.player = player;
    }

    public SpoutPlayer getPlayer() {
        return player;
    }
}
