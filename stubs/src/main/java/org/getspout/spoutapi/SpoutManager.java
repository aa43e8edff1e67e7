// Stand-in for Spout (org.getspout.spoutapi.SpoutManager): every player on the stand-in server is a SpoutPlayer.
package org.getspout.spoutapi;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.getspout.spoutapi.player.SpoutPlayer;

public final class SpoutManager {
    private SpoutManager() {
    }

    public static SpoutPlayer[] getOnlinePlayers() {
        Player[] online = Bukkit.getServer().getOnlinePlayers();
        SpoutPlayer[] players = new SpoutPlayer[online.length];
        for (int i = 0; i < online.length; i++) {
            players[i] = (SpoutPlayer) online[i];
        }
        return players;
    }
}
