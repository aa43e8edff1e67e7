/*
 * Tracks how often and how long each player is on the server, using Bukkit player events and the
 * plugin's config file. Allowed logins raise users.<name>.timesloggedon. A join stores the join
 * time in epoch seconds in the plugin's shared playerTimeOnline map and may broadcast a greeting.
 * A kick or quit resolves the player's names and hands them to PlayerStoppedPlaying, which adds
 * the elapsed seconds to users.<name>.timeplayed and removes the map entry. A session is counted
 * only if a join stored an entry before the stop runs.
 */
package dk.syrara.flyvehest.gbtimeplayed;

import java.util.Map;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class GBTPlayerEventListener implements Listener {
	
	/**
	 * Gives access to the config that stores per-user counts, and to the playerTimeOnline map that
	 * join and stop handlers share.
	 */
	private GBTimePlayed _gbPlugin;
	
	public 	GBTPlayerEventListener(GBTimePlayed plugin) {
		this._gbPlugin = plugin;
	}
	
	@EventHandler
	public void PlayerConnected(PlayerLoginEvent event) {
		// A refused login (banned, not whitelisted, server full) is no logon
		if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) return;
		
		// Config paths embed the account name, so a player named Alex is stored under
		// users.Alex.timesloggedon.
		String playerName = event.getPlayer().getName();
		// Increment the stored logon count
		Integer timesLoggedOn = this._gbPlugin.getConfig().getInt("users." + playerName + ".timesloggedon",0) + 1;
		
		// The getInt default of 0 makes a first logon store 1. Saving right away keeps the count
		// on disk.
		this._gbPlugin.getConfig().set("users." + playerName + ".timesloggedon", timesLoggedOn);
		this._gbPlugin.saveConfig();
	}
	
	@EventHandler
	public void PlayerJoined(PlayerJoinEvent event) {

		// Put player online
		_gbPlugin.playerTimeOnline.put(event.getPlayer().getName(), (int) (System.currentTimeMillis() / 1000L));
		
		// Announce player
		if (this._gbPlugin.getConfig().getBoolean("config.announceOn.logon")) {
			String announcement = "";
			// A stored total of 0, the default for a user with no entry, picks the newPlayer
			// template. The total only changes when a session ends, so a player's first join gets
			// newPlayer.
			Integer totalTimePlayed = this._gbPlugin.getConfig().getInt("users." + event.getPlayer().getName() + ".timeplayed",0);
			if (totalTimePlayed > 0) {
				announcement = this._gbPlugin.formatAnswerString(this._gbPlugin.getConfig().getString("config.announcements.logon"), event.getPlayer().getName(), event.getPlayer().getDisplayName());
			} else {
				announcement = this._gbPlugin.formatAnswerString(this._gbPlugin.getConfig().getString("config.announcements.newPlayer"), event.getPlayer().getName(), event.getPlayer().getDisplayName());
			}
			this._gbPlugin.getServer().broadcastMessage(announcement);
		}
	}
	
	/**
	 * Kick and quit both end the session. If both fire for one player, the second finds no join
	 * time and ends quietly.
	 */
	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void PlayerKicked(PlayerKickEvent event) {
		
		Player player = event.getPlayer();
		String playerName = "";
		String playerDisplayName = "";

		// With no player on the event, the leaver is taken to be the first name in
		// playerTimeOnline that the server no longer finds online by exact name. If several match,
		// map iteration order decides.
		if (player == null) {
			OfflinePlayer oPlayer = null;
			for (Map.Entry<String, Integer> players : _gbPlugin.playerTimeOnline.entrySet()) {
			    if (_gbPlugin.getServer().getPlayerExact(players.getKey()) == null) {
			    	oPlayer = _gbPlugin.getServer().getOfflinePlayer(players.getKey());
			    	break;
			    }
			}
			
			playerName = oPlayer.getName();
			// OfflinePlayer offers no display name, so the account name fills both roles.
			playerDisplayName = oPlayer.getName();
			
			// Update Play Time
			PlayerStoppedPlaying(playerName, playerDisplayName);
		} else {
			// Get Player Info
			playerName = player.getName();
			// The display name is passed separately so the logoff announcement can show it.
			playerDisplayName = player.getDisplayName();
			
			// Update Play Time
			PlayerStoppedPlaying(playerName, playerDisplayName);
		}
		

	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void PlayerQuit(PlayerQuitEvent event) {
		
		Player player = event.getPlayer();
		String playerName = "";
		String playerDisplayName = "";

		// Same fallback as in PlayerKicked: the first tracked name no longer online is treated as
		// the player who quit.
		if (player == null) {
			OfflinePlayer oPlayer = null;
			for (Map.Entry<String, Integer> players : _gbPlugin.playerTimeOnline.entrySet()) {
			    if (_gbPlugin.getServer().getPlayerExact(players.getKey()) == null) {
			    	oPlayer = _gbPlugin.getServer().getOfflinePlayer(players.getKey());
			    	break;
			    }
			}
			
			playerName = oPlayer.getName();
			playerDisplayName = oPlayer.getName();
			
			// Update Play Time
			PlayerStoppedPlaying(playerName, playerDisplayName);
		} else {
			// Get Player Info
			playerName = player.getName();
			playerDisplayName = player.getDisplayName();
			
			// Update Play Time
			PlayerStoppedPlaying(playerName, playerDisplayName);
		}
		

	}
	
	
	/**
	 * Computes the session as leave time minus stored join time, both in epoch seconds, and does
	 * nothing if the name has no join entry.
	 */
	private void PlayerStoppedPlaying(String playerName, String playerDisplayName) 
	{
		// Get Play Time
		Integer leaveTime = (int) (System.currentTimeMillis() / 1000L);
		Integer totalTimePlayed = this._gbPlugin.getConfig().getInt("users." + playerName + ".timeplayed", 0);
		Integer sessionPlayTime = 0;
		// a kicked player also fires a quit event; the session is already recorded then
		if (this._gbPlugin.playerTimeOnline.containsKey(playerName)) {
			// Joined at 1000 and leaving at 1450 gives 450, so a stored total of 3000 becomes
			// 3450.
			sessionPlayTime = (leaveTime - this._gbPlugin.playerTimeOnline.get(playerName));
			totalTimePlayed += sessionPlayTime;
			
			// Write to config
			this._gbPlugin.getConfig().set("users." + playerName + ".timeplayed", totalTimePlayed);
			this._gbPlugin.saveConfig();
			
			// Message
			if (this._gbPlugin.getConfig().getBoolean("config.announceOn.logoff") && sessionPlayTime > 0) {
				this._gbPlugin.getServer().broadcastMessage(this._gbPlugin.formatAnswerString(this._gbPlugin.getConfig().getString("config.announcements.logoff"), playerName, playerDisplayName));
			}

			// Removing the entry last ends the session, so a later call for the same name adds
			// nothing.
			this._gbPlugin.playerTimeOnline.remove(playerName);
		}
	}

	/**
	 * Same flow as the name-based version, but it takes the Player itself and passes it to
	 * formatAnswerString.
	 */
	private void PlayerStoppedPlaying(Player p)
	{
        String playerName = p.getName();
        
        // a kicked player also fires a quit event; the session is already recorded then
        Integer joinTime = _gbPlugin.playerTimeOnline.get(playerName);
        if (joinTime == null)
        {
        	return;
        }
    	
        int leaveTime = (int) (System.currentTimeMillis() / 1000L);
    	
    	int totalTimePlayed = _gbPlugin.getConfig().getInt("users." + playerName + ".timeplayed", 0);
    	// Session seconds are the stored join time subtracted from now, as in the name-based
    	// version.
    	int sessionPlayTime = leaveTime - joinTime;
    	totalTimePlayed = totalTimePlayed + sessionPlayTime;
    	_gbPlugin.getConfig().set("users." + playerName + ".timeplayed", totalTimePlayed);
    	_gbPlugin.saveConfig();
    	
    	if (_gbPlugin.getConfig().getBoolean("config.announceOn.logoff") && sessionPlayTime > 0)
    	{
    		_gbPlugin.getServer().broadcastMessage(_gbPlugin.formatAnswerString(_gbPlugin.getConfig().getString("config.announcements.logoff"), p));
    	}
    	
    	_gbPlugin.playerTimeOnline.remove(playerName);
	}

}
