// Stand-in for Spout (org.getspout.spoutapi.player.SpoutPlayer): a player who may run the SpoutCraft client; the host server implements it.
package org.getspout.spoutapi.player;

import org.bukkit.entity.Player;
import org.getspout.spoutapi.gui.InGameHUD;

public interface SpoutPlayer extends Player {
    boolean isSpoutCraftEnabled();

    InGameHUD getMainScreen();
}
