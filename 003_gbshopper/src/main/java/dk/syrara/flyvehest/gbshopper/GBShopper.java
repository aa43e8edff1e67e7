package dk.syrara.flyvehest.gbshopper;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.logging.Level;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point. It needs a Vault economy, and wires the config, item tables, listeners and
 * the gbshopper command.
 */
public class GBShopper extends JavaPlugin {
    // Will contain a reference to the command executor
    private GBShopperCommandExecutor gbCommandExecutor;

    // The server economy
    public static Economy economy = null;

    // GBShopper helper functions
    public GBShopperHelperFunctions gbsHelpers;

    // TreeMaps / HashMaps containing item descriptions and IDs
    public SortedMap<String, Integer> itemsInShop = new TreeMap<String, Integer>();
    /**
     * Maps item names and configured aliases to numeric item IDs. itemsInShop holds only material
     * names, sorted.
     */
    public Map<String, Integer> itemAliases = new NoCaseHashMap<String, Integer>();

    public void onEnable() {
        // Without an economy provider the plugin disables itself and returns before any listener
        // or command is registered.
        if (!setupEconomy()) {
            logLine("No economy system available, plugin not initialized!", Level.WARNING);
            this.setEnabled(false);
            return;
        }

        // Must run before the listener registration below, which reads config.allowChatTrades.
        // That flag is only read here, at enable time.
        initConfiguration();

        // Register event listener
        getServer().getPluginManager().registerEvents(new SignInteractionListener(this), this);
        if (getConfig().getBoolean("config.allowChatTrades")) getServer().getPluginManager().registerEvents(new ChatListener(this), this);

        // Fill item database
        updateItemDatabases();

        // Route for commands
        gbCommandExecutor = new GBShopperCommandExecutor(this);
        getCommand("gbshopper").setExecutor(gbCommandExecutor);

        // Initialize helper functions
        gbsHelpers = new GBShopperHelperFunctions(this);

        logLine("Initialization complete");
    }

    public void onDisable() {
        // Nothing here yet. At least it will give a hint in the log when the plugin is disabled
        logLine("Plugin disabled.");
    }

    // Initialize GBShopper configuration
    public void initConfiguration() {
        // Get the plugin's folder and get a reference to the config file
        File configFile = new File(getDataFolder() + "/config.yml");
        // Defaults are copied and saved only when no config.yml exists. An existing file is never
        // rewritten here.
        if (!configFile.exists()) {
            // Config file doesn't exist, copy the default one
            getConfig().options().copyDefaults(true); 
            saveConfig();
        }
    }

    // Recreate the item databases
    public void updateItemDatabases() {
        // Both tables are cleared first, so a rebuild replaces the entries instead of merging with
        // them.
        itemAliases.clear();
        itemsInShop.clear();

        ConfigurationSection itemPrices = getConfig().getConfigurationSection("itemprices");
        Set<String> itemPriceKeys = itemPrices.getKeys(false);

        // Every key under itemprices must be a numeric item ID known to Material. Integer.parseInt
        // throws NumberFormatException for any other key.
        for (String itemPriceKey : itemPriceKeys) {
            // Add the item id and name to the shop databases
            itemAliases.put(Material.getMaterial(Integer.parseInt(itemPriceKey)).name(), Integer.parseInt(itemPriceKey));
            itemsInShop.put(Material.getMaterial(Integer.parseInt(itemPriceKey)).name(), Integer.parseInt(itemPriceKey));
            // Check for item aliases, if found add them to the shop database
            if (itemPrices.contains(itemPriceKey + ".aliases")) {
                List<String> cfgItemAliases = itemPrices.getStringList(itemPriceKey + ".aliases");
                for (String cfgItemAlias : cfgItemAliases) {
                    // The first ID to claim an alias keeps it. A clash with a different ID is
                    // logged and skipped, and a repeat for the same ID is silently ignored.
                    if (!itemAliases.containsKey(cfgItemAlias)) itemAliases.put(cfgItemAlias, Integer.parseInt(itemPriceKey));
                    else if (itemAliases.get(cfgItemAlias) != Integer.parseInt(itemPriceKey)) {
                        logLine(cfgItemAlias + " already defined as an alias for id " + itemAliases.get(cfgItemAlias) + " (" + Material.getMaterial(itemAliases.get(cfgItemAlias)).name() + ")", Level.WARNING);
                    }
                }
            }
        }
    }

    /**
     * Stores the provider in the static economy field. Returns true only when Vault has a
     * registered Economy provider.
     */
    private boolean setupEconomy() {
        RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
        if (economyProvider != null) economy = economyProvider.getProvider();
        if (economy != null) return true;
        else return false;
    }

    // Inform player
    public void informPlayer(Player player, String message) {
        informPlayer(player, message, true);
    }
    /**
     * With prependPluginName the message is prefixed with the plugin name in green, followed by
     * white text.
     */
    public void informPlayer(Player player, String message, boolean prependPluginName) {
        if (prependPluginName) {
            player.sendMessage(ChatColor.GREEN + getDescription().getName() + ChatColor.WHITE + ": " + message);
        } else player.sendMessage(message);
    }

    // Log a line to the console with level INFO
    public void logLine(String logOutput) {
        logLine(logOutput, Level.INFO);
    }
    /**
     * logLine(String) forwards here with Level.INFO.
     */
    public void logLine(String logOutput, Level level) {
        getLogger().log(level, logOutput);
    }
}
