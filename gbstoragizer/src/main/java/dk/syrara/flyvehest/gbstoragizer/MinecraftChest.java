/*
 * Wraps a chest block, plus a second half when a chest sits directly north, east, south or west of
 * it, treating the pair as one large chest. PutItemInChest spreads an item stack across the one or
 * two inventories from GetInventory. IsLocationPartOf tells whether a location is either half.
 */
package dk.syrara.flyvehest.gbstoragizer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class MinecraftChest {
	private Chest _chestA;
	private Chest _chestB;

	/**
	 * Set once by the constructor; GetInventory and IsLocationPartOf use it to decide whether
	 * _chestB exists.
	 */
	public ChestSize chestSize;

	@SuppressWarnings("deprecation")
	public MinecraftChest(Block chest) {
		_chestA = (Chest)chest.getState();

		// The first neighbouring chest in the order north, east, south, west becomes the second
		// half.
		if (chest.getRelative(BlockFace.NORTH).getType() == Material.CHEST) {
			chestSize = ChestSize.LARGE;
			_chestB = (Chest)chest.getRelative(BlockFace.NORTH).getState();
		}
		else if (chest.getRelative(BlockFace.EAST).getType() == Material.CHEST) {
			chestSize = ChestSize.LARGE;
			_chestB = (Chest)chest.getRelative(BlockFace.EAST).getState();
		}
		else if (chest.getRelative(BlockFace.SOUTH).getType() == Material.CHEST) {
			chestSize = ChestSize.LARGE;
			_chestB = (Chest)chest.getRelative(BlockFace.SOUTH).getState();
		}
		else if (chest.getRelative(BlockFace.WEST).getType() == Material.CHEST) {
			chestSize = ChestSize.LARGE;
			_chestB = (Chest)chest.getRelative(BlockFace.WEST).getState();
		}
		else {
			chestSize = ChestSize.REGULAR;
			_chestB = null;
		}
	}

	public Location GetLocation() {
		return _chestA.getBlock().getLocation();
	}

	public Inventory[] GetInventory() {
		Inventory[] inventory;

		if (chestSize == ChestSize.REGULAR) {
			inventory = new Inventory[1];
			inventory[0] = _chestA.getInventory();
		} else {
			inventory = new Inventory[2];
			inventory[0] = _chestA.getInventory();
			inventory[1] = _chestB.getInventory();
		}

		return inventory;
	}

	// Returns the amount that did not fit into the chest
	public int PutItemInChest(ItemStack item) {
		// The first pass tops up partial stacks with the same type ID and data byte, taking from
		// the passed item's amount, so the caller's stack is changed. Example with a maximum of
		// 64: stacks of 60 and 50 and an item of 20 give 4 to the first (item 16), then 14 to the
		// second (item 2). The second pass puts those 2 in the first empty slot of either half,
		// and 2 is returned only when both halves are full.
		Inventory[] inventory = GetInventory();

		for (int chestIterator = 0; chestIterator < inventory.length; chestIterator++) {
			for (int inventoryIterator = 0; inventoryIterator < inventory[chestIterator].getSize(); inventoryIterator++) {
				ItemStack inventoryItem = inventory[chestIterator].getItem(inventoryIterator);
				if ((inventoryItem != null) && (inventoryItem.getTypeId() == item.getTypeId()) && (inventoryItem.getData().getData() == item.getData().getData()) && inventoryItem.getAmount() < inventoryItem.getMaxStackSize()) {
					if (item.getAmount() <= inventoryItem.getMaxStackSize() - inventoryItem.getAmount()) {
						inventoryItem.setAmount(inventoryItem.getAmount() + item.getAmount());
						return 0;
					} else {
						item.setAmount(item.getAmount() - (inventoryItem.getMaxStackSize() - inventoryItem.getAmount()));
						inventoryItem.setAmount(inventoryItem.getMaxStackSize());
					}
				}
			}
		}

		for (int chestIterator = 0; chestIterator < inventory.length; chestIterator++) {
			int firstEmptySlot = inventory[chestIterator].firstEmpty();
			if (firstEmptySlot >= 0) {
				inventory[chestIterator].setItem(firstEmptySlot, item);
				return 0;
			}
		}

		return item.getAmount();
	}

	public boolean IsLocationPartOf(Location location) {
		// A regular chest matches only its own block; a large chest matches either half.
		if (chestSize == ChestSize.REGULAR) {
			return _chestA.getBlock().getLocation().equals(location);
		} else if (_chestA.getBlock().getLocation().equals(location) || _chestB.getBlock().getLocation().equals(location)) {
				return true;
		} else {
			return false;
		}
	}
}
