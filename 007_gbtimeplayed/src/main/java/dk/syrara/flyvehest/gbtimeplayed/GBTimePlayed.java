package dk.syrara.flyvehest.gbtimeplayed;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.plugin.java.JavaPlugin;

public class GBTimePlayed extends JavaPlugin {

	private GBTimePlayedCommandExecutor gbCommandExecutor;
	/**
	 * Maps player name to join time in epoch seconds. An entry exists only between join and stop.
	 */
	public Map<String, Integer> playerTimeOnline = new HashMap<String, Integer>();
	
    @Override
    public void onEnable(){
    	// Set Configuration Defaults
		initConfiguration();
		// Register Events
    	getServer().getPluginManager().registerEvents(new GBTPlayerEventListener(this), this);
    	// Register our command "gbtimeplayed"
        this.gbCommandExecutor = new GBTimePlayedCommandExecutor(this);
        getCommand("gbtimeplayed").setExecutor(this.gbCommandExecutor);
        
        // Metrics
        try {
            Metrics metrics = new Metrics(this);
            // If metrics fail to start, the plugin keeps running without them.
            metrics.start();
        } catch (IOException e) {
            // Metrics could not be started
        }
    }
    
    @Override
    public void onDisable() {
    	// Flushes the sessions of players still online into their totals. There are no
    	// announcements, and all changes are written by one save.
    	for ( Map.Entry<String, Integer> playerTimeTrackEntry : this.playerTimeOnline.entrySet()) {
			String playerName  = playerTimeTrackEntry.getKey();
			
    		// Get Play Time
			int leaveTime = (int) (System.currentTimeMillis() / 1000L);
			int totalTimePlayed = getConfig().getInt("users." + playerName + ".timeplayed", 0);
			int sessionPlayTime = (leaveTime - playerTimeTrackEntry.getValue().intValue());
			totalTimePlayed += sessionPlayTime;
			
			// Write to config
			getConfig().set("users." + playerName + ".timeplayed", totalTimePlayed);
    	}
    	
    	saveConfig();
    }
    
    
    public void initConfiguration() {
    	
		File configFile = new File(this.getDataFolder() + "/config.yml");
		// Defaults are written only when no config.yml exists. An existing file is not extended
		// with new default keys.
		if (!configFile.exists()) {
			getConfig().options().copyDefaults(true);
			this.saveConfig();
		}
    	
    }
    
	public void logLine(String outputString) {
		this.logLine(outputString, Level.INFO);
	}
	
	
	public void logLine(String outputString, Level logLevel) {
		getLogger().log(logLevel, outputString);	
	}
	
	public String formatAnswerString(String message, String playerName, String playerDisplayName) {

		message = message.replaceAll("%PLAYER%", playerName);
		message = message.replaceAll("%PLAYERDISPLAY%", playerDisplayName);
		message = message.replaceAll("%TOTALTIME%", this.PrettyPrintDate(getConfig().getInt("users." + playerName + ".timeplayed", 0)));
		message = message.replaceAll("%TOTALLOGONS%", String.valueOf(getConfig().getInt("users." + playerName + ".timesloggedon", 0)));
		if (this.playerTimeOnline.containsKey(playerName)) {
			int sessionPlayTime = ((int) (System.currentTimeMillis() / 1000L) - this.playerTimeOnline.get(playerName).intValue());
			message = message.replaceAll("%SESSIONTIME%", this.PrettyPrintDate(sessionPlayTime));
			
		} else {
			// Shown when the player has no tracked join time.
			message = message.replaceAll("%SESSIONTIME%", "Unknown");
		}

		
		// Turns &-codes with a hex digit into section-sign colour codes, keeping the digit's case.
		// Example: "&cHi" becomes "§cHi".
		message = message.replaceAll("(?i)(&([a-f0-9]))", "\u00A7$2");

		return message;
	}
	
	/**
	 * Uses fixed lengths: a year is 365 days and a month is 30 days. Example: 3725 becomes "1 hour
	 * 2 minutes 5 seconds". Zero or negative input gives "".
	 */
	public String PrettyPrintDate(Integer duration) {
		
		String prettyDate = "";
		int number = 0;
		
		// Years
		if (Math.floor(duration / 31536000) >= 1) {
			number = (int) Math.floor(duration / 31536000);
			prettyDate += number + " year" + ( (number > 1) ? "s " : " " );
			duration = duration - number * 31536000;
		}
		
		// Months
		if (Math.floor(duration / 2592000) >= 1) {
			number = (int) Math.floor(duration / 2592000);
			prettyDate += number + " month" + ( (number > 1) ? "s " : " " );
			duration = duration - number * 2592000;
		}
		
		// Weeks
		if (Math.floor(duration / 604800) >= 1) {
			number = (int) Math.floor(duration / 604800);
			prettyDate += number + " week" + ( (number > 1) ? "s " : " " );
			duration = duration - number * 604800;
		}
		
		// Days
		if (Math.floor(duration / 86400) >= 1) {
			number = (int) Math.floor(duration / 86400);
			prettyDate += number + " day" + ( (number > 1) ? "s " : " " );
			duration = duration - number * 86400;
		}
		
		// Hours
		if (Math.floor(duration / 3600) >= 1) {
			number = (int) Math.floor(duration / 3600);
			prettyDate += number + " hour" + ( (number > 1) ? "s " : " " );
			duration = duration - number * 3600;
		}
		
		// Minutes
		if (Math.floor(duration / 60) >= 1) {
			number = (int) Math.floor(duration / 60);
			prettyDate += number + " minute" + ( (number > 1) ? "s " : " " );
			duration = duration - number * 60;
		}
		
		// Seconds
		if (duration > 0) {
			prettyDate += duration + " second" + ( (duration > 1) ? "s " : " " );
		}
		
		
		return prettyDate.trim();
	}
	
}
