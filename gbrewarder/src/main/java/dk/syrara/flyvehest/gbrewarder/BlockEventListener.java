/*
 * Turns block breaks and placements into reward requests. Each handler checks the player's
 * recently placed locations, applies per-block rules and the world whitelist, and then passes a
 * config path such as "blocks.59" or "place.4" to the plugin's rewardPlayer. Placing also records
 * the location, so a block the player set down earns nothing when it is broken or placed there
 * again. Both handlers read the player's entry in playerPlacedBlocks without creating it, so that
 * entry must already exist.
 */
package dk.syrara.flyvehest.gbrewarder;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

public class BlockEventListener implements Listener {

	private GBRewarder _gbPlugin;
	
	public BlockEventListener(GBRewarder plugin) {
		this._gbPlugin = plugin;
	}
	
	/* Mining / Harvesting */
	@EventHandler
	public void blockMined(BlockBreakEvent e) {
		_gbPlugin.logLine("Block broken by " + e.getPlayer().getClass().getSimpleName());
        
        int blockTypeID = e.getBlock().getTypeId();
        
        // Breaking a tracked location earns no reward, but the statistics step below still runs.
        if(!_gbPlugin.playerPlacedBlocks.get(e.getPlayer()).contains(e.getBlock().getLocation()))
        {
        	int blockData = e.getBlock().getData();
        	String blockConfigPath = "blocks." + blockTypeID;
            String playerName = e.getPlayer().getName();
            
            // Special case for wheat crops that need to have data equal to 7 in order to count
            if(blockTypeID == 59 && blockData != 7) return;
            
            // Special case for netherwart that needs to have data equal to 3 in order to count
            if(blockTypeID == 115 && blockData != 3) return; 

            // A return here, or in either crop check above, also skips the statistics count; for
            // example, wheat (59) broken at data 5 is neither rewarded nor counted.
            if(!_gbPlugin.checkWorldWhitelist(blockConfigPath, e.getPlayer().getWorld().getName())) return; 
            
            _gbPlugin.rewardPlayer(playerName, blockTypeID, blockConfigPath, GBRewarder.ActivityType.HARVEST);
        }
        
        if(_gbPlugin.getConfig().getBoolean("config.trackBlockStats", false)) {
        	_gbPlugin.statistics.IncrementActivityStats(blockTypeID);
        }
	}

	/* Placing */
	@EventHandler
	public void blockPlaced(BlockPlaceEvent e) {
		_gbPlugin.logLine("Block placed by " + e.getPlayer().getClass().getSimpleName());

		// The same location test as in blockMined: a spot this player already placed on is not
		// rewarded a second time.
		if(!_gbPlugin.playerPlacedBlocks.get(e.getPlayer()).contains(e.getBlock().getLocation()))
    	{
    		int blockTypeID = e.getBlock().getTypeId();
    		String blockConfigPath = "place." + blockTypeID;
            String playerName = e.getPlayer().getName();
            
            if(!_gbPlugin.checkWorldWhitelist(blockConfigPath, e.getPlayer().getWorld().getName())) return;
            
            _gbPlugin.rewardPlayer(playerName, blockTypeID, blockConfigPath, GBRewarder.ActivityType.PLACE);            
    	}
		
		// Locations are recorded only while monitoring is enabled. The BlockTracker keeps just the
		// newest ones up to its limit, so older placements become rewardable again.
		if(_gbPlugin.getConfig().getInt("config.monitorMinedBlocksCount", 0) > 0)
        {
        	if(!_gbPlugin.playerPlacedBlocks.get(e.getPlayer()).contains(e.getBlock().getLocation()))
    		{
            	_gbPlugin.playerPlacedBlocks.get(e.getPlayer()).add(e.getBlock().getLocation());
            }
        }
	}
	
}
