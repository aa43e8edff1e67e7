/*
 * Tracks play time per player: playerTimeOnline maps a player name to the epoch second their
 * current session started, and the config stores each player's accumulated seconds under
 * users.<name>.timeplayed. onEnable prepares the config, then registers the event listener and the
 * command executor, both given this instance so they can reach the shared map and config.
 * onDisable folds every open session into the stored totals and saves once. formatAnswerString
 * fills message placeholders from the same data, and PrettyPrintDate turns a second count into
 * readable text.
 */
package dk.syrara.flyvehest.gbtimeplayed;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class GBTimePlayed extends JavaPlugin {

	private GBTimePlayedCommandExecutor gbCommandExecutor;
	/**
	 * Public and read directly by the command executor; values are session start times in whole
	 * seconds since the epoch.
	 */
	public Map<String,Integer> playerTimeOnline = new HashMap<String,Integer>();
	
	@Override
	public void onEnable() {
		initConfiguration();

		//register the events
		getServer().getPluginManager().registerEvents(new GBTPlayerEventListener(this), this);
				
		// Register commands
        gbCommandExecutor = new GBTimePlayedCommandExecutor(this);
        getCommand("gbtimeplayed").setExecutor(gbCommandExecutor);
        
        // Metrics
        try {
            // A failure to start metrics is ignored, so the plugin still enables.
            Metrics metrics = new Metrics(this);
            metrics.start();
        } catch (IOException e) {
            // Metrics could not be started
        }
	}
	
	@Override
	public void onDisable() {
		for (Map.Entry<String, Integer> playerTimeTrackEntry : playerTimeOnline.entrySet())
		{
			String playerName = playerTimeTrackEntry.getKey();
			
	        // Each open session ends now, so its length is now minus its start second; started at
	        // 1000 with now at 1600, it adds 600 to the stored total.
	        int leaveTime = (int) (System.currentTimeMillis() / 1000L);
	    	
	    	int totalTimePlayed = getConfig().getInt("users." + playerName + ".timeplayed", 0);
	    	int sessionPlayTime = leaveTime - playerTimeTrackEntry.getValue();
	    	totalTimePlayed = totalTimePlayed + sessionPlayTime;
	    	getConfig().set("users." + playerName + ".timeplayed", totalTimePlayed);
		}
		// Saved once after the loop, so every updated total is written together.
		saveConfig();
	}
		
	public void initConfiguration()
	{
		File configFile = new File(this.getDataFolder() + "/config.yml");
		// Defaults are copied and written only when no config.yml exists yet, leaving an existing
		// file untouched.
		if (!configFile.exists())
		{
			this.getConfig().options().copyDefaults(true);
			this.saveConfig();
		}
	}

	public void logLine(String logOutput)
	{
		logLine(logOutput, Level.INFO);
	}
	
	public void logLine(String logOutput, Level level)
	{
		getLogger().log(level, logOutput);
	}
	
	public String formatAnswerString(String text, Player player)
	{
		String playerName = player.getName();
		// %PLAYER% does not match inside %PLAYERDISPLAY%, since the character after PLAYER must be
		// %, so these two replacements do not interfere.
		text = text.replaceAll("%PLAYER%", player.getName());
		text = text.replace("%PLAYERDISPLAY%", player.getDisplayName());
		text = text.replaceAll("%TOTALTIME%", PrettyPrintDate(this.getConfig().getInt("users."+ playerName + ".timeplayed", 0)));
		text = text.replaceAll("%TOTALLOGONS%", String.valueOf(this.getConfig().getInt("users."+ playerName + ".timesloggedon", 0)));
		// Session time is only known while a start second is tracked for this name; otherwise the
		// placeholder reads Unknown.
		if (this.playerTimeOnline.containsKey(playerName))
		{
			int sessionPlayTime = (int) (System.currentTimeMillis() / 1000L) - this.playerTimeOnline.get(playerName);
			text = text.replaceAll("%SESSIONTIME%", PrettyPrintDate(sessionPlayTime));
		} else {
			text = text.replaceAll("%SESSIONTIME%", "Unknown");
		}
		// Turns &-codes into section-sign colour codes; this variant matches only lowercase a-f,
		// while the name-based variant below also accepts uppercase.
		text = text.replaceAll("(&([a-f0-9]))", "\u00A7$2");
		
		return text;
	}
	
	/**
	 * Same substitutions as above, for callers holding only a name and a display name rather than
	 * a Player.
	 */
	public String formatAnswerString(String message, String playerName, String playerDisplayName) {

		message = message.replaceAll("%PLAYER%", playerName);
		message = message.replace("%PLAYERDISPLAY%", playerDisplayName);
		message = message.replaceAll("%TOTALTIME%", this.PrettyPrintDate(getConfig().getInt("users." + playerName + ".timeplayed", 0)));
		message = message.replaceAll("%TOTALLOGONS%", String.valueOf(getConfig().getInt("users." + playerName + ".timesloggedon", 0)));
		if (this.playerTimeOnline.containsKey(playerName)) {
			int sessionPlayTime = (int) (System.currentTimeMillis() / 1000L) - this.playerTimeOnline.get(playerName);
			message = message.replaceAll("%SESSIONTIME%", this.PrettyPrintDate(sessionPlayTime));
			
		} else {
			message = message.replaceAll("%SESSIONTIME%", "Unknown");
		}

		
		message = message.replaceAll("(?i)(&([a-f0-9]))", "\u00A7$2");

		return message;
	}
	
	public String PrettyPrintDate(Integer duration)
	{
		String prettyDate = "";
		
		// intervals in seconds
	    final int YEAR = 365*24*60*60;
		final int MONTH = 30*24*60*60;
		final int WEEK = 7*24*60*60;
	    final int DAY = 24*60*60;
	    final int HOUR = 60*60;
	    final int MINUTE = 60;

	    // Units are taken largest first by integer division, each subtracting its share; a month
	    // counts as 30 days and a year as 365, so 400 days gives "1 year 1 month 5 days" and 90061
	    // seconds gives "1 day 1 hour 1 minute 1 second".
	    if (Math.floor(duration / YEAR) >= 1)
	    {
	    	int number = (int) Math.floor(duration / YEAR);
	    	prettyDate = prettyDate + number + " year" + (number>1 ? "s " : " ");
	    	duration = duration - (number * YEAR);
	    }
	    if (Math.floor(duration / MONTH) >= 1)
	    {
	    	int number = (int) Math.floor(duration / MONTH);
	    	prettyDate = prettyDate + number + " month" + (number>1 ? "s " : " ");
	    	duration = duration - (number * MONTH);
	    }
	    if (Math.floor(duration / WEEK) >= 1)
	    {
	    	int number = (int) Math.floor(duration / WEEK);
	    	prettyDate = prettyDate + number + " week" + (number>1 ? "s " : " ");
	    	duration = duration - (number * WEEK);
	    }
		if (Math.floor(duration / DAY) >= 1)
		{
			int number = (int) Math.floor(duration / DAY);
			prettyDate = prettyDate + number + " day" + (number>1 ? "s " : " ");
			duration = duration - (number * DAY);
		}
		if (Math.floor(duration / HOUR) >= 1)
		{
			int number = (int)Math.floor(duration / HOUR);
			prettyDate = prettyDate + number + " hour" + (number>1 ? "s " : " ");
			duration = duration - (number * HOUR);
		}
		if (Math.floor(duration / MINUTE) >= 1)
		{
			int number = (int)Math.floor(duration / MINUTE);
			prettyDate = prettyDate + number + " minute" + (number>1 ? "s " : " ");
			duration = duration - (number * MINUTE);
		}
		// Zero seconds adds no part, so a zero duration returns an empty string.
		if (duration > 0)
		{
			prettyDate = prettyDate + duration + " second" + (duration>1 ? "s " : " ");
		}
		
		return prettyDate.trim();
	}
}
