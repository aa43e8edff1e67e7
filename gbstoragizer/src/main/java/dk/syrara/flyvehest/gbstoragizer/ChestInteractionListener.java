/*
 * Handles chest clicks by players who are configuring a storagizer, found by player name in the
 * plugin's configuringStoragizer map, which gives the storagizer's name and then the Storagizer
 * itself. Left-clicking a chest while holding an item toggles that chest as a destination for the
 * item and reports the outcome. Sneak-right-clicking lists the items routed to that chest. Clicks
 * by other players, or on blocks that are not chests, pass through untouched.
 */
package dk.syrara.flyvehest.gbstoragizer;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class ChestInteractionListener implements Listener {
	private GBStoragizer _gbPlugin;

	public ChestInteractionListener(GBStoragizer plugin) {
		_gbPlugin = plugin;
	}

	@EventHandler
	public void onPlayerInteraction(PlayerInteractEvent event) {
		Block clickedBlock = event.getClickedBlock();
		if ((clickedBlock != null) && (clickedBlock.getType() == Material.CHEST)) {
			if (_gbPlugin.configuringStoragizer.containsKey(event.getPlayer().getName())) {
				if (event.getAction() == Action.LEFT_CLICK_BLOCK) {
					// An empty hand gives no item to route, so the click is neither handled nor
					// cancelled.
					if (event.getPlayer().getItemInHand().getType() != Material.AIR) {
						Storagizer storagizer = _gbPlugin.storagizers.get(_gbPlugin.configuringStoragizer.get(event.getPlayer().getName()));
						if (storagizer != null) {
							StoragizerConfigurationResult result = storagizer.AddItemToChest(clickedBlock, event.getPlayer().getItemInHand());
							if (result == StoragizerConfigurationResult.ADDED_ITEM) {
								_gbPlugin.informPlayer(event.getPlayer(), "Added destination for " + ChatColor.GRAY + Helpers.GetNameFromItem(event.getPlayer().getItemInHand()));
							} else if (result == StoragizerConfigurationResult.REMOVED_ITEM) {
								_gbPlugin.informPlayer(event.getPlayer(), "Removed destination for " + ChatColor.GRAY + Helpers.GetNameFromItem(event.getPlayer().getItemInHand()));
							} else if (result == StoragizerConfigurationResult.NO_MASTERCHEST_DESTINATION) {
								_gbPlugin.informPlayer(event.getPlayer(), "Can't add Storagizer as destination for itself.");
							} else if (result == StoragizerConfigurationResult.DESTINATION_TOO_FAR) {
								_gbPlugin.informPlayer(event.getPlayer(), "Storagizer and destination chest are too far apart.");
							}
							// Cancelling keeps the left click from acting on the chest as usual,
							// and it happens for every result, including results that send no
							// message here.
							event.setCancelled(true);
						}
					}
				} else if ((event.getAction() == Action.RIGHT_CLICK_BLOCK) && (event.getPlayer().isSneaking())) {
					Storagizer storagizer = _gbPlugin.storagizers.get(_gbPlugin.configuringStoragizer.get(event.getPlayer().getName()));
					if (storagizer != null) {
						_gbPlugin.informPlayer(event.getPlayer(), "The following items are storagized here");
						_gbPlugin.informPlayer(event.getPlayer(), storagizer.GetChestItems(clickedBlock), false);
					}
					// This is cancelled even when the storagizer lookup fails, so the chest does
					// not open while the player sneaks in configuring mode.
					event.setCancelled(true);
				}
			}
		}
	}
}
