/*
 * Plugin entry point that owns the shared per-player state and the reward logic the listeners
 * call. onEnable must find Vault economy and permission providers first. It then prepares the
 * config, registers the block, player and entity-death listeners and the command, loads saved
 * statistics and incomes, and schedules two repeating tasks: a 15-minute save and a one-minute
 * cleanup of idle players. rewardPlayer checks permissions, pays money (optionally only every Nth
 * activity), grants interval experience and rolls chance-based experience, each read from the
 * activity's config path.
 */
package dk.syrara.flyvehest.gbrewarder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.logging.Level;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class GBRewarder extends JavaPlugin {
    /**
     * Selects which counter map an ActivityTracker updates; block breaks and mob kills pass
     * HARVEST, placements pass PLACE.
     */
    public static enum ActivityType {
        HARVEST, PLACE
    }

    /* Command execution */
    private GBRewarderCommandExecutor gbCommandExecutor;
    /**
     * Keyed by the Player object, unlike the name-keyed maps below, so the cleanup task has to
     * match entries by name.
     */
    public Map<Player, BlockTracker<Location>> playerPlacedBlocks;
    /**
     * Keyed by player name; rewardPlayer calls get(playerName) without creating an entry, so one
     * must exist before a reward with a payout interval.
     */
    public Map<String, ActivityTracker> playerPayoutActivities;
    /**
     * Separate from the payout counters, so the money and experience intervals count independently
     * even for the same activity.
     */
    public Map<String, ActivityTracker> playerXPActivities;
    public IncomeTracker incomeTracker;
    /**
     * Maps a player name to a time in seconds, which the cleanup task compares with the current
     * epoch second to find idle players.
     */
    public Map<String, Integer> playerCleanup;
    public Statistics statistics;

    /* Vault */
    public static Economy economy = null;
    /**
     * Static handles filled by setupEconomy and setupPermissions; rewardPlayer and the permission
     * helpers use them directly.
     */
    public static Permission permission = null;

    /* Misc */
    Random rand;

    /* Class methods */
    public GBRewarder() {
    	// The maps are created in the constructor, so they already exist when onEnable registers
    	// listeners that read them.
    	playerPlacedBlocks = new HashMap<Player, BlockTracker<Location>>();
        playerPayoutActivities = new HashMap<String, ActivityTracker>();
        playerXPActivities = new HashMap<String, ActivityTracker>();
        incomeTracker = new IncomeTracker(this);
        playerCleanup = new HashMap<String, Integer>();
        statistics = new Statistics(this);
        rand = new Random();
    }

    public void onEnable() {
        // Economy and permissions are checked before anything is registered; an early return
        // leaves no listeners, command or scheduled tasks.
        if(!setupEconomy())
        {
            logLine("No economy system available, plugin not initialized!", Level.WARNING);
            this.setEnabled(false);
            return;
        }

        if(!setupPermissions()) {
            logLine("No permission system available, plugin not initialized!", Level.WARNING);
            this.setEnabled(false);
            return;
        }

        // Runs before the listeners are registered, so their first getConfig reads already see the
        // defaults.
        initConfiguration();

        // Register events
        this.getServer().getPluginManager().registerEvents(new BlockEventListener(this), this);
        this.getServer().getPluginManager().registerEvents(new PlayerEventListener(this), this);
        this.getServer().getPluginManager().registerEvents(new EntityDeathListener(this), this);

        // Register command executor
        gbCommandExecutor = new GBRewarderCommandExecutor(this);
        getCommand("gbrewarder").setExecutor(gbCommandExecutor);

        // Loads only when tracking is on, although both save paths below run regardless of this
        // flag.
        if(getConfig().getBoolean("config.trackBlockStats")) {
            try {
                statistics.LoadStatistics();
            } catch (IOException e1) {
                logLine("Existing stats not loaded!", Level.WARNING);
            }
        }
        
        if (getConfig().getBoolean("config.incomeTracking")) {
            try {
                incomeTracker.LoadTotalIncomes();
            } catch  (IOException e) {
                logLine("Existing incomes not loaded!", Level.WARNING);
            }
        }

        // Initialize metrics
        try {
            // A metrics failure is caught and ignored, so the plugin keeps running without it.
            Metrics metrics = new Metrics(this);
            metrics.start();
        } catch (IOException e) {
            // Metrics failed to load :(
        }

        // Set up saving of stats (once per 15min)
        this.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
            // Runs every 18000 ticks (15 minutes at 20 ticks per second), on the main thread. It
            // saves even when tracking is off.
            public void run() {
                // Separate try blocks mean a failed statistics save does not skip the income save.
                try {
                    statistics.SaveStatistics();
                } catch (IOException e) {
                    logLine("Auto saving statistics failed", Level.WARNING);
                }
                try {
                    incomeTracker.SaveTotalIncomes();
                } catch (IOException e) {
                    logLine("Auto saving incomes failed", Level.WARNING);
                }
            }
        }, 18000L, 18000L);

        // Correct the config if the timer for cleaning up unused stuff is set too low
        if(getConfig().getInt("config.playerMonitorTimeout", 60) < 60) {
            getConfig().set("config.playerMonitorTimeout", 60);
            saveConfig();
        }

        // Set up cleaning up activity- and block trackers per player (once per minute)
        this.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
            // Runs every 1200 ticks (one minute), on the main thread.
            public void run() {
                // An explicit iterator lets expired entries be removed during the loop with
                // playerIterator.remove().
                Iterator<Map.Entry<String, Integer>> playerIterator = playerCleanup.entrySet().iterator();

                while(playerIterator.hasNext()) {
                    Map.Entry<String, Integer> kvPair = playerIterator.next();
                    // Example: stored 1000, current time 1065, timeout 60; 65 >= 60, so this
                    // player's trackers are dropped.
                    if((int)(System.currentTimeMillis()/1000) - kvPair.getValue() >= getConfig().getInt("config.playerMonitorTimeout",60)) {
                        // Clean up the player trackers and the player cleanup tracker
                        // The block trackers are keyed by Player, so they are matched by name
                        for(Player placer : new ArrayList<Player>(playerPlacedBlocks.keySet())) {
                            // Iterates over a copy of the keys, so removing from the map does not
                            // disturb the loop.
                            if(placer.getName().equals(kvPair.getKey())) playerPlacedBlocks.remove(placer);
                        }
                        
                        if(playerPayoutActivities.containsKey(kvPair.getKey())) {
                            playerPayoutActivities.remove(kvPair.getKey());
                        }
                        
                        if(playerXPActivities.containsKey(kvPair.getKey())) {
                            playerXPActivities.remove(kvPair.getKey());
                        }
                        
                        // Passes the name to the income tracker as well, so its per-player state
                        // is cleared together with the activity trackers.
                        incomeTracker.ResetPlayer(kvPair.getKey());
                        
                        // Clean up the player cleanup tracker as well, otherwise the list will become infinitely large
                        playerIterator.remove();
                    }
                }
            }
        }, 1200L, 1200L);

        logLine("Initialization complete");
    }

    /**
     * Saves statistics and incomes on shutdown whatever the tracking flags say, each in its own
     * try so one failure does not block the other.
     */
    public void onDisable() {
        try {
            statistics.SaveStatistics();
        } catch (IOException e1) {
            logLine("Statistics save failed", Level.WARNING);
        }
        try {
            incomeTracker.SaveTotalIncomes();
        } catch (IOException e1) {
            logLine("Income save failed", Level.WARNING);
        }
        logLine("Plugin disabled.");
    }

    /* Load config, if it exists do not attempt to overwrite it */
    public void initConfiguration() {
        // Defaults are copied only when no config.yml exists; an existing file is left untouched,
        // so new default keys are not merged into it.
        File configFile = new File(this.getDataFolder() + "/config.yml");

        if(!configFile.exists()) {
            this.getConfig().options().copyDefaults(true);
            this.saveConfig();
            this.reloadConfig();
        }
    }

    /* Vault economy system initialization */
    private boolean setupEconomy()
    {
        // Asks Bukkit's services manager for a registered Vault economy; with no registration,
        // economy stays null and onEnable stops.
        RegisteredServiceProvider<Economy> economyProvider = this.getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
        if (economyProvider != null) {
            economy = economyProvider.getProvider();
        }

        return (economy != null);
    }

    /* Vault permissions system initialization */
    private boolean setupPermissions()
    {
        RegisteredServiceProvider<Permission> permissionProvider = this.getServer().getServicesManager().getRegistration(net.milkbowl.vault.permission.Permission.class);
        if (permissionProvider != null) {
            permission = permissionProvider.getProvider();
        }

        return (permission != null);
    }

    /**
     * baseConfigPath is the activity's config section, such as "blocks.59", "place.4" or
     * "mobs.cow"; each optional key below is read under it.
     */
    public void rewardPlayer(String playerName, int activityID, String baseConfigPath, ActivityType activityType)
    {
    	// First check if current player can be rewarded for the activity, and if not stop further processing
    	if(getConfig().contains(baseConfigPath+".anypermission") && !HasAnyPermission(getServer().getPlayer(playerName), getConfig().getStringList(baseConfigPath+".anypermission")))
    	{
    		return;
    	}
    	if(getConfig().contains(baseConfigPath+".allpermissions") && !HasAllPermissions(getServer().getPlayer(playerName), getConfig().getStringList(baseConfigPath+".allpermissions")))
    	{
    		return;
    	}
    	
    	// Handle money
    	if(getConfig().contains(baseConfigPath + ".value"))
        {
    		double amount = getConfig().getDouble(baseConfigPath + ".value", 0);
    		
            // If this is above 1, a payout interval has been requested
            if(getConfig().getInt(baseConfigPath+".payoutinterval", 1) > 1)
            {
                // Increase tracker
            	playerPayoutActivities.get(playerName).increaseActivity(activityID, activityType);
            	
                // See if payday has been reached
                int payoutInterval = getConfig().getInt(baseConfigPath+".payoutinterval", 1);
                
                if(playerPayoutActivities.get(playerName).getActivityCount(activityID, activityType) >= payoutInterval)
                {
                    // Transform rewards to instead be the total of this payInterval
                    amount *= playerPayoutActivities.get(playerName).getActivityCount(activityID, activityType);                
                    
                    playerPayoutActivities.get(playerName).resetActivityCount(activityID, activityType);
                }
                else
                {                
                    // If not yet payday, simply reset the earnings 
                    amount = 0;
                }               
            }        
            
            // Deposit the amount to the player if >0
            if(amount > 0)
            {
                // Round to sane values before payout
                amount = Math.round(amount*100.0)/100.0;
                
                EconomyResponse valuePaid = economy.depositPlayer(playerName, amount);
                if(valuePaid.transactionSuccess()) {
                	// Income is recorded only when the deposit succeeded and income tracking is
                	// enabled.
                	if(getConfig().getBoolean("config.incomeTracking")) {
                		incomeTracker.AddIncome(playerName, amount);
                	}
                }
                else logLine("Payout to " + playerName + " failed!", Level.WARNING);
            }
        }
    	
    	// Handle experience
    	if(getConfig().getInt(baseConfigPath+".xpinterval",0) > 0) {
        	int xpInterval = getConfig().getInt(baseConfigPath+".xpinterval"); 
        	int xpAmount = getConfig().getInt(baseConfigPath+".xpintervalvalue", 0);
        	playerXPActivities.get(playerName).increaseActivity(activityID, activityType);
        	if(playerXPActivities.get(playerName).getActivityCount(activityID, activityType) >= xpInterval) {
        		getServer().getPlayerExact(playerName).giveExp(xpAmount);
        		playerXPActivities.get(playerName).resetActivityCount(activityID, activityType);
        	}
        }
    	
    	// Handle chance-based experience
        if(getConfig().getDouble(baseConfigPath+".xpchance",0) > 0) {
        	double xpChance = getConfig().getDouble(baseConfigPath+".xpchance");        	        		
    		int xpAmount = getConfig().getInt(baseConfigPath+".xpchancevalue", 0);
    		// nextDouble()*100 falls in [0, 100), so xpchance works as a percentage: 25 grants
    		// about a quarter of the time, and 100 or more always grants.
    		if((rand.nextDouble()*100) <= xpChance) getServer().getPlayerExact(playerName).giveExp(xpAmount);
        }
    }

    /**
     * Stops at the first permission the player holds.
     */
    protected boolean HasAnyPermission(Player player, List<String> permissions) {
        for(String perm : permissions)
        {
            if(permission.has(player, perm)) return true;
        }
        return false;
    }

    /**
     * Stops at the first permission the player lacks.
     */
    protected boolean HasAllPermissions(Player player, List<String> permissions) {
        for(String perm : permissions)
        {
            if(!permission.has(player, perm)) return false;
        }
        return true;
    }

    /**
     * Any whitelist mode other than "world" or "block" (case-insensitive), including a missing
     * one, allows every world. "world" mode checks the global list, and "block" mode checks the
     * list under the activity's own path. Example: in block mode with path "blocks.59" and list
     * [world], a world named "World" matches.
     */
    protected boolean checkWorldWhitelist(String baseConfigPath, String world) {
        // If whitelist is off, then allow access
        if(!getConfig().getString("config.whitelist", "off").equalsIgnoreCase("world") && !getConfig().getString("config.whitelist", "off").equalsIgnoreCase("block")) return true;

        List<String> whitelistedWorlds = null;

        // World whitelisting mode
        if(getConfig().getString("config.whitelist").equalsIgnoreCase("world")) {
            whitelistedWorlds = getConfig().getStringList("config.whitelistedWorlds");
        }
        // Block whitelisting mode
        else if(getConfig().getString("config.whitelist", "off").equalsIgnoreCase("block")) {
            whitelistedWorlds = getConfig().getStringList(baseConfigPath + ".whitelistedWorlds");
        }

        // A list that is present but empty matches nothing, so every world is rejected.
        for(String whitelistedWorld : whitelistedWorlds) {
            if(whitelistedWorld.equalsIgnoreCase(world)) return true;
        }

        return false;
    }

    /**
     * Logs at INFO through the plugin's own logger.
     */
    public void logLine(String logOutput) {
        logLine(logOutput, Level.INFO);
    }

    public void logLine(String logOutput, Level level) {
        this.getLogger().log(level, logOutput);
    }

}
