/*
 * Cancels block breaks that would damage a storagizer: the block a controller sign hangs on, a
 * tagged sign naming a loaded storagizer, or a chest that some storagizer reports as used. It
 * reads the plugin's shared storagizers map and storagizerBaseBlocks list.
 */
package dk.syrara.flyvehest.gbstoragizer;

import java.util.Map;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

public class BlockInteractionListener implements Listener {
	private GBStoragizer _gbPlugin;

	public BlockInteractionListener(GBStoragizer plugin) {
		_gbPlugin = plugin;
	}

	@EventHandler
	public void blockBroken(BlockBreakEvent event) {
		Block brokenBlock = event.getBlock();
		// Base blocks are tested first, so a base block is protected silently, with no message,
		// whatever its type.
		if (_gbPlugin.storagizerBaseBlocks.contains(brokenBlock)) {
			event.setCancelled(true);
			return;
		}
		else if ((brokenBlock != null) && ((brokenBlock.getType() == Material.WALL_SIGN) || (brokenBlock.getType() == Material.SIGN_POST))) {
			Sign sign = (Sign)brokenBlock.getState();
			if (sign.getLine(0).equalsIgnoreCase("[gbstoragizer]") && _gbPlugin.storagizers.containsKey(sign.getLine(1))) {
				event.setCancelled(true);
				sign.update();
			}
		}
		else if ((brokenBlock != null) && (brokenBlock.getType() == Material.CHEST)) {
			for (Map.Entry<String, Storagizer> storagizer : _gbPlugin.storagizers.entrySet()) {
				if (storagizer.getValue().IsChestUsed(brokenBlock)) {
					event.setCancelled(true);
					_gbPlugin.informPlayer(event.getPlayer(), "This chest is part of a storagizer, and can not be destroyed.");
					break;
				}
			}
		}
	}
}
