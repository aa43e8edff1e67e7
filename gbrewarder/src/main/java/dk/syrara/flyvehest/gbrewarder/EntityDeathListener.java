package dk.syrara.flyvehest.gbrewarder;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;

public class EntityDeathListener implements Listener {

	private GBRewarder _gbPlugin;
	
	public EntityDeathListener(GBRewarder plugin) {
		this._gbPlugin = plugin;
	}
	
	/**
	 * The activity ID is 200000 plus the ordinal, so reordering or inserting constants shifts the
	 * IDs used by trackers and stats. Names must equal the entity class name, lowercased and with
	 * "Craft" stripped.
	 */
	private enum Mobs {
		blaze, cavespider, chicken, cow, creeper, enderdragon, enderman, ghast, magmacube, mushroomcow, pig, pigzombie, player, sheep, silverfish, skeleton, slime, snowman, spider, squid, villager, wolf, zombie, ocelot, irongolem
	}
	
	@EventHandler
	public void onEntityDeath (EntityDeathEvent e) {
		Entity killer = null;
		// Only counts deaths whose last damage came from an entity, and only when that damager
		// itself is a Player.
		if (e.getEntity().getLastDamageCause() instanceof EntityDamageByEntityEvent) {
			killer = ((EntityDamageByEntityEvent)e.getEntity().getLastDamageCause()).getDamager();
		}
		if(killer instanceof Player) {
			Player player = (Player)killer;
			String playerName = player.getName();

			String deceasedType = e.getEntity().getClass().getSimpleName();
			// For example, "CraftCreeper" becomes "creeper".
			deceasedType = deceasedType.replaceAll("^Craft","").toLowerCase(); //This will remove the Craft at the beginning of the entity name
			String activityConfigPath = "mobs." + deceasedType;

			if(!_gbPlugin.checkWorldWhitelist(activityConfigPath, player.getWorld().getName())) return;
			
			// valueOf throws if the name is not a Mobs constant, even when the config has a
			// value for it.
			// Such a mob (a bat, a witch) has no activity ID, so it is neither rewarded nor counted.
			try {
				Mobs.valueOf(deceasedType);
			} catch (IllegalArgumentException notListed) {
				return;
			}
			
			if (_gbPlugin.getConfig().contains(activityConfigPath+".value")) {
				_gbPlugin.rewardPlayer(playerName, 200000+Mobs.valueOf(deceasedType).ordinal(), activityConfigPath, GBRewarder.ActivityType.HARVEST);
			} 
			
			// Stats are skipped for worlds that are not whitelisted.
			if(_gbPlugin.getConfig().getBoolean("config.trackBlockStats")) {
	        	_gbPlugin.statistics.IncrementActivityStats(200000+Mobs.valueOf(deceasedType).ordinal());
	        }
		}
	}
	
}
