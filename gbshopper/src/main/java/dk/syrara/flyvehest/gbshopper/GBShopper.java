/*
 * Runs the plugin's lifecycle and holds the state its other classes reach through public fields:
 * the Vault economy, the helper and shop keeper objects, and the setup signs in progress keyed by
 * block location. Enabling stops early and disables the plugin when no economy provider is
 * registered. Otherwise it creates the config, registers the listeners and the command, and starts
 * a repeating sync task. That task drops setup signs that reached DONE and breaks signs whose
 * setup timed out.
 */
package dk.syrara.flyvehest.gbshopper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.logging.Level;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class GBShopper extends JavaPlugin
{
	private GBShopperCommandExecutor gbCommandExecutor;
	/**
	 * Set only by setupEconomy; it stays null until a Vault provider is found, and being static it
	 * is shared by every class that reads GBShopper.economy.
	 */
	public static Economy economy = null;
	/**
	 * Entries are removed only by the repeating task in onEnable, once a sign is DONE or has timed
	 * out.
	 */
	public Map<Location, SetupSign> setupSigns;
	public GBShopperHelperFunctions gbsHelpers;
	public ShopKeeper shopKeeper;
	
	// TreeMaps / HashMaps containing item descriptions and IDs
	public SortedMap<String, Integer> itemsInShop = new TreeMap<String, Integer>();
	public Map<String, Integer> itemAliases = new NoCaseHashMap<String, Integer>();
	
	@Override
	public void onEnable()
	{
		// Returning here skips config, listeners, command binding and the cleanup task, so none of
		// the other fields get created.
		if (!setupEconomy()) {
			logLine("No economy system available, plugin not initialized!", Level.WARNING);
			setEnabled(false);
			return;
		}
		
		initConfiguration();
		
		getServer().getPluginManager().registerEvents(new SignInteractionListener(this), this);
		
		// Read once at enable, so changing allowChatTrades takes effect only after the plugin is
		// enabled again.
		if (getConfig().getBoolean("config.allowChatTrades")) {
			getServer().getPluginManager().registerEvents(new ChatListener(this), this);
		}
		
		gbsHelpers = new GBShopperHelperFunctions(this);
		shopKeeper = new ShopKeeper(this);
		setupSigns = new HashMap<Location, SetupSign>();
		
		gbCommandExecutor = new GBShopperCommandExecutor(this);
		getCommand("gbshopper").setExecutor(gbCommandExecutor);
		
		// A Metrics IOException is swallowed and the plugin keeps running without measurement.
		try {
		    Metrics metrics = new Metrics();
		    metrics.beginMeasuringPlugin(this);
		} 
		catch (IOException e) {
		}
		
		// Periodically drop finished setup signs and remove timed-out ones
		getServer().getScheduler().scheduleSyncRepeatingTask(this, 
			new Runnable() {
				public void run()
				{
					// Removal goes through the iterator so entries can be dropped during the loop
					// without a ConcurrentModificationException.
					Iterator<Map.Entry<Location, SetupSign>> activeSetupSigns = setupSigns.entrySet().iterator();

					while (activeSetupSigns.hasNext()) {
						Map.Entry<Location, SetupSign> activeSetupSign = activeSetupSigns.next();
						SetupSign setupSign = activeSetupSign.getValue();
						
						if (setupSign.GetSetupState() == SetupSign.SetupState.DONE) {
							activeSetupSigns.remove();
							continue;
						}
						
						// The timeout is in seconds, default 30, and is checked on each run. The
						// task first runs after 600 ticks and then every 600 ticks (30 s at 20
						// ticks per second), so with timeout 30 a sign left just after one run is
						// removed at the next run, and one left just before a run can last almost
						// 60 s.
						if (setupSign.ConfigurationTimedOut(getConfig().getInt("config.signSetupTimeout", 30))) {
							setupSign.RemoveSign();
							// The configurator is stored as a name; an offline player yields null
							// and gets no message.
							Player player = getServer().getPlayer(setupSign.GetConfigurator());
							
							if (player != null && player.isOnline()) {
								informPlayer(player, "Your GBShop sign setup has timed out.");
							}
							
							activeSetupSigns.remove();
						}
					}
				}
			}, 600, 600
		);
		
		logLine("Initialization complete");	
	}
	
	@Override
	public void onDisable()
	{
		logLine("Plugin disabled.");
	}
	
	public void initConfiguration()
	{
		File configFile = new File(getDataFolder() + "/config.yml");
		
		// Defaults are written only when no config.yml exists yet, so an existing file is never
		// overwritten here.
		if (!configFile.exists()) {
			getConfig().options().copyDefaults(true);
			saveConfig();
			// Read the saved file back: a value asked for with its own default (getBoolean(path,
			// false)) is not looked up in the defaults.
			reloadConfig();
		}
	}
	
	// Recreate the item databases
	// Not called on enable: ShopKeeper holds the shop inventory now, and keys such as 35_14 would
	// make this throw.
	public void updateItemDatabases()
	{
		itemAliases.clear();
		itemsInShop.clear();

		ConfigurationSection itemPrices = getConfig().getConfigurationSection("itemprices");
		Set<String> itemPriceKeys = itemPrices.getKeys(false);

		// Every key must parse as an integer id. The material name goes into both maps, but
		// configured aliases go only into itemAliases.
		for (String itemPriceKey : itemPriceKeys) {
			// Add the item id and name to the shop databases
			itemAliases.put(Material.getMaterial(Integer.parseInt(itemPriceKey)).name(), Integer.parseInt(itemPriceKey));
			itemsInShop.put(Material.getMaterial(Integer.parseInt(itemPriceKey)).name(), Integer.parseInt(itemPriceKey));
			// Check for item aliases, if found add them to the shop database
			if (itemPrices.contains(itemPriceKey + ".aliases")) {
				List<String> cfgItemAliases = itemPrices.getStringList(itemPriceKey + ".aliases");
				for (String cfgItemAlias : cfgItemAliases) {
					// The first id given an alias wins. A later different id only logs a warning,
					// and repeating the same id is ignored silently.
					if (!itemAliases.containsKey(cfgItemAlias)) itemAliases.put(cfgItemAlias, Integer.parseInt(itemPriceKey));
					else if (itemAliases.get(cfgItemAlias) != Integer.parseInt(itemPriceKey)) {
						logLine(cfgItemAlias + " already defined as an alias for id " + itemAliases.get(cfgItemAlias) + " (" + Material.getMaterial(itemAliases.get(cfgItemAlias)).name() + ")", Level.WARNING);
					}
				}
			}
		}
	}
	
	private boolean setupEconomy()
	{
		// Returns true only when a provider is registered and its getProvider() result is
		// non-null.
		RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
		
		if (economyProvider != null) {
			economy = economyProvider.getProvider();
		}

		return (economy != null);
	}
	
	public void informPlayer(CommandSender player, String message)
	{
		informPlayer(player, message, true);
	}
	
	/**
	 * With the prefix, the message reads as the plugin name in green, then white text after a
	 * colon.
	 */
	public void informPlayer(CommandSender player, String message, boolean prependPluginName)
	{
		if (prependPluginName) {
			player.sendMessage(ChatColor.GREEN + this.getDescription().getName() + ChatColor.WHITE + ": " + message);
		}
		else {
			player.sendMessage(message);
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
}
