package dk.syrara.flyvehest.gbtimeplayed;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Stores per-player stats under "users.<name>" in the plugin config. Join times go in the plugin's
 * playerTimeOnline map as epoch seconds.
 */
public class GBTPlayerEventListener implements Listener {
	private GBTimePlayed _gbPlugin;

	public GBTPlayerEventListener(GBTimePlayed plugin) {
		_gbPlugin = plugin;
	}
	
    @EventHandler
    public void PlayerConnected(PlayerLoginEvent e)
    {
    	String playerName = e.getPlayer().getName();
    	// Counted and saved at login rather than at join. A missing entry reads as 0, so a first
    	// login stores 1.
    	int timesLoggedOn = _gbPlugin.getConfig().getInt("users." + playerName + ".timesloggedon", 0);
    	timesLoggedOn++;
    	_gbPlugin.getConfig().set("users."+ playerName + ".timesloggedon", timesLoggedOn);
    	_gbPlugin.saveConfig();
    }
	
    @EventHandler
    public void PlayerJoined(PlayerJoinEvent e)
    {
    	// Join time in whole epoch seconds. Session length is later taken as the leave time minus
    	// this value.
    	_gbPlugin.playerTimeOnline.put(e.getPlayer().getName(), (int) (System.currentTimeMillis() / 1000L));
    	
    	if (_gbPlugin.getConfig().getBoolean("config.announceOn.logon"))
    	{
	    	String announcement = "";
	    	int totalTimePlayed = _gbPlugin.getConfig().getInt("users."+ e.getPlayer().getName() + ".timeplayed", 0);
	    	// A stored total of 0 means no finished session yet, so the new-player announcement is
	    	// used.
	    	if (totalTimePlayed > 0)
	    	{
	    		announcement = _gbPlugin.formatAnswerString(_gbPlugin.getConfig().getString("config.announcements.logon"), e.getPlayer());
	    	} else {
	    		announcement = _gbPlugin.formatAnswerString(_gbPlugin.getConfig().getString("config.announcements.newPlayer"), e.getPlayer());
	    	}
    		_gbPlugin.getServer().broadcastMessage(announcement);
    	}
    }
    
    @EventHandler
    public void PlayerKicked(PlayerKickEvent e) 
    {
    	PlayerStoppedPlaying(e.getPlayer());
    }
    
    @EventHandler
    public void PlayerQuit(PlayerQuitEvent e) 
    {
    	PlayerStoppedPlaying(e.getPlayer());
    }
    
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
    	// Example: joining at 1000 and leaving at 1090 adds 90 seconds to the stored total.
    	int sessionPlayTime = leaveTime - joinTime;
    	totalTimePlayed = totalTimePlayed + sessionPlayTime;
    	_gbPlugin.getConfig().set("users." + playerName + ".timeplayed", totalTimePlayed);
    	_gbPlugin.saveConfig();
    	
    	// A session under one second adds nothing and broadcasts no logoff message.
    	if (_gbPlugin.getConfig().getBoolean("config.announceOn.logoff") && sessionPlayTime > 0)
    	{
    		_gbPlugin.getServer().broadcastMessage(_gbPlugin.formatAnswerString(_gbPlugin.getConfig().getString("config.announcements.logoff"), p));
    	}
    	
    	// Removed only after the broadcast, so the logoff message can still fill in %SESSIONTIME%.
    	_gbPlugin.playerTimeOnline.remove(playerName);
	}
}
