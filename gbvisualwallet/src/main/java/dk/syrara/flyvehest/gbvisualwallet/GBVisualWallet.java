/*
 * Bukkit plugin that starts only when a Vault economy provider is registered, then loads its
 * config, registers a player listener and the gbvisualwallet command, and optionally hooks the
 * GB.Rewarder plugin. It builds a default set of visible wallet elements from the config and
 * starts a repeating task that refreshes the wallet kept for each Spoutcraft player in the shared
 * name-keyed map.
 */
package dk.syrara.flyvehest.gbvisualwallet;

import dk.syrara.flyvehest.gbrewarder.GBRewarder;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.getspout.spoutapi.SpoutManager;
import org.getspout.spoutapi.player.SpoutPlayer;

public class GBVisualWallet extends JavaPlugin {
	
	private GBVWCommandExecutor gbCommandExecutor;
	public Map<String, GenericVisualWallet> playerVisualWallets = new HashMap<String, GenericVisualWallet>();
	/**
	 * Bit flags: 1 shows the wallet, 2 session income and 4 total income; for example, wallet plus
	 * total income with GB.Rewarder present gives 1 + 4 = 5.
	 */
	public int defaultVisualElements = 0;
	public GBRewarder gbRewarder;
	public static Economy economy = null;
	
	public void onEnable() {
		// Returning early leaves the listener, command and timer unregistered.
		if (!setupEconomy())
		{
			logLine("No economy system available, plugin not initialized!", Level.WARNING);
			this.setEnabled(false);
			return;
		}
		initConfiguration();

		getServer().getPluginManager().registerEvents(new PlayerEventListener(this), this);
		this.gbCommandExecutor = new GBVWCommandExecutor(this);
		getCommand("gbvisualwallet").setExecutor(gbCommandExecutor);
		
		try {
			// Throws when the GB.Rewarder classes are not on the classpath; the catch below then
			// leaves the session and total features off.
			Class.forName("dk.syrara.flyvehest.gbrewarder.GBRewarder");
			gbRewarder = (GBRewarder) getServer().getPluginManager().getPlugin("GB.Rewarder");
			if (gbRewarder != null && gbRewarder.isEnabled()) {
				logLine("GB.Rewarder found, enabling session/total");
			} else {
				gbRewarder = null;
				logLine("GB.Rewarder not found, disabling session/total");
			}
		} catch (Exception ex) {
			gbRewarder = null;
			logLine("GB.Rewarder not found, disabling session/total");
		}
		
		if (getConfig().getBoolean("config.showWallet", false)) {
			defaultVisualElements++;
		}
		// Session and total bits need GB.Rewarder, so they stay clear whenever it is missing or
		// disabled.
		if (getConfig().getBoolean("config.showSessionIncome", false) && gbRewarder != null) {
			defaultVisualElements+=2;
		}
		if (getConfig().getBoolean("config.showTotalIncome", false) && gbRewarder != null) {
			defaultVisualElements+=4;
		}

		try {
			Metrics metrics = new Metrics(this);
			metrics.start();
		} catch (IOException e) {}
		
		// A 60-tick delay and period means a refresh about every three seconds at 20 ticks per
		// second.
		this.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
            public void run() {
            	updateVisualWallets();
            }
        }, 60L, 60L);
	}
	
	public void onDisable() {
		saveConfig();
	}
	
	private boolean setupEconomy()
    {
        RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
        if (economyProvider != null) {
            economy = economyProvider.getProvider();
        }
 
        // True only when a registration exists and its provider is non-null.
        return (economy != null);
    }
	
	public void initConfiguration() {
		File configFile = new File(getDataFolder()+"/config.yml");
		if (!configFile.exists()) {
			// Create default file.
			this.getConfig().options().copyDefaults(true);
			this.saveConfig();
			// Read the saved file back: a value asked for with its own default (getBoolean(path,
			// false)) is not looked up in the defaults.
			this.reloadConfig();
		}
	}
	
	public void updateVisualWallets() {
		SpoutPlayer[] onlinePlayers = SpoutManager.getOnlinePlayers();
		for (SpoutPlayer player : onlinePlayers) {
			if (player.isSpoutCraftEnabled()) {
				String playerName = player.getName();
				// Players with no wallet entry are skipped.
				if (playerVisualWallets.containsKey(playerName)) {
					playerVisualWallets.get(playerName).updateWallet();
				}
			}
		}
	}
	
	public void logLine(String logOutput) {
		logLine(logOutput, Level.INFO);
	}
	
	public void logLine(String logOutput, Level level) {
		getLogger().log(level, logOutput);
	}

}
