/*
 * Reacts to player events. On login it puts fresh per-player trackers into the plugin's shared
 * maps and registers the player with incomeTracker; on quit or kick it records the time in
 * playerCleanup. On shearing or fishing it pays rewards and counts statistics. A login whose name
 * is still in playerCleanup only removes that entry and returns, so the player keeps the trackers
 * they already had.
 */
package dk.syrara.flyvehest.gbrewarder;

import org.bukkit.craftbukkit.entity.CraftMushroomCow;
import org.bukkit.craftbukkit.entity.CraftSheep;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerShearEntityEvent;

public class PlayerEventListener implements Listener {
    private GBRewarder _gbPlugin;

    public PlayerEventListener(GBRewarder plugin) {
            _gbPlugin = plugin;
    }

    /*
     * Event functions
     */

    @EventHandler
    public void PlayerConnected(PlayerLoginEvent event) {
        String playerName = event.getPlayer().getName();
        // If the player "disconnected" within time-frame, remove the flag, don't do anything else
        if (_gbPlugin.playerCleanup.containsKey(playerName)) {
            _gbPlugin.playerCleanup.remove(playerName);
            return;
        }

        //Removing the block placement monitors
        if (_gbPlugin.playerPlacedBlocks.containsKey(event.getPlayer())) {
            _gbPlugin.playerPlacedBlocks.remove(event.getPlayer());
        }
        //Making new monitor
        _gbPlugin.playerPlacedBlocks.put(event.getPlayer(), new BlockTracker<>(_gbPlugin.getConfig().getInt("config.monitorMinedBlocksCount")));

        // Setup the activity tracking hashes
        if (_gbPlugin.playerPayoutActivities.containsKey(playerName)) {
            _gbPlugin.playerPayoutActivities.remove(playerName);
        }
        _gbPlugin.playerPayoutActivities.put(playerName, new ActivityTracker());

        if (_gbPlugin.playerXPActivities.containsKey(playerName)) {
            _gbPlugin.playerXPActivities.remove(playerName);
        }
        _gbPlugin.playerXPActivities.put(playerName, new ActivityTracker());

        // AddPlayer keeps any existing income entry, so totals carry across logins.
        _gbPlugin.incomeTracker.AddPlayer(playerName);
    }

    /**
     * ignoreCancelled skips cancelled kicks, so a player who stays online is not marked for
     * cleanup.
     */
    @EventHandler(ignoreCancelled = true)
    public void PlayerKicked(PlayerKickEvent event) {
        _gbPlugin.playerCleanup.put(event.getPlayer().getName(), (int) (System.currentTimeMillis() / 1000));
    }

    @EventHandler
    public void PlayerQuit(PlayerQuitEvent event) {
        _gbPlugin.playerCleanup.put(event.getPlayer().getName(), (int) (System.currentTimeMillis() / 1000));
    }

    @EventHandler
    public void Shearing(PlayerShearEntityEvent event) {
        String playerName = event.getPlayer().getName();
        String activityConfigPath = "";

        // Check what was sheared
        if (event.getEntity().getClass() == CraftSheep.class) {
            activityConfigPath = "shear.sheep";

            // The whitelist check comes before both reward and counting, so in a world not allowed
            // for this activity nothing is paid or counted.
            if (!_gbPlugin.checkWorldWhitelist(activityConfigPath, event.getPlayer().getWorld().getName())) return;

            // Reward for Shear sheep
            if (_gbPlugin.getConfig().contains(activityConfigPath+".value")) _gbPlugin.rewardPlayer(
                    playerName,
                    100000,
                    activityConfigPath,
                    GBRewarder.ActivityType.HARVEST);

            if (_gbPlugin.getConfig().getBoolean("config.trackBlockStats")) _gbPlugin.statistics.IncrementActivityStats(100000);

        }else if (event.getEntity().getClass() == CraftMushroomCow.class) {
            activityConfigPath = "shear.mcow";

            if (!_gbPlugin.checkWorldWhitelist(activityConfigPath, event.getPlayer().getWorld().getName())) return;

            // Reward for shear mushroom-cow
            if (_gbPlugin.getConfig().contains(activityConfigPath+".value")) _gbPlugin.rewardPlayer(
                    playerName,
                    100001,
                    activityConfigPath,
                    GBRewarder.ActivityType.HARVEST);

            if (_gbPlugin.getConfig().getBoolean("config.trackBlockStats")) _gbPlugin.statistics.IncrementActivityStats(100001);
        }
    }

    @EventHandler
    public void Fishing(PlayerFishEvent event) {
        String playerName = event.getPlayer().getName();
        String activityConfigPath = "";

        // Check what we caught
        if (event.getState() == PlayerFishEvent.State.CAUGHT_FISH) {
            activityConfigPath = "fish.fish";

            if (!_gbPlugin.checkWorldWhitelist(activityConfigPath, event.getPlayer().getWorld().getName())) return;

            // Reward for fish
            if (_gbPlugin.getConfig().contains(activityConfigPath+".value")) _gbPlugin.rewardPlayer(
                    playerName,
                    100002,
                    activityConfigPath,
                    GBRewarder.ActivityType.HARVEST);

            if (_gbPlugin.getConfig().getBoolean("config.trackBlockStats")) _gbPlugin.statistics.IncrementActivityStats(100002);
        }else if (event.getState() == PlayerFishEvent.State.CAUGHT_ENTITY) {

        }
    }
}
