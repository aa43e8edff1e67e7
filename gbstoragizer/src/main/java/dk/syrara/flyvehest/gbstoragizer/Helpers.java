package dk.syrara.flyvehest.gbstoragizer;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class Helpers {
	/**
	 * Readable name of an item ID "typeId_data", e.g. "5_0" gives "wood" and "35_14" gives "wool:14".
	 */
	public static String GetNameFromItem(String itemID) {
		String[] itemParts = itemID.split("_");
		Material material = Material.getMaterial(Integer.parseInt(itemParts[0]));
		String itemName = (material != null) ? material.name().toLowerCase().replace('_', ' ') : itemParts[0];
		if (itemParts.length > 1 && !itemParts[1].equals("0")) itemName += ":" + itemParts[1];
		return itemName;
	}

	/**
	 * Same name as the item ID Storagizer builds for this stack, so messages match the chest lists.
	 */
	public static String GetNameFromItem(ItemStack item) {
		if (item.getType().getMaxDurability() > 0) return GetNameFromItem(item.getTypeId() + "_0");
		return GetNameFromItem(item.getTypeId() + "_" + item.getData().getData());
	}

	/**
	 * The block a wall sign hangs on, from its data value; the block under a sign post.
	 */
	public static Block GetAttachedBlock(Block sign) {
		if (sign.getType() == Material.WALL_SIGN) {
			switch (sign.getData()) {
				case 2: return sign.getRelative(0, 0, 1);
				case 3: return sign.getRelative(0, 0, -1);
				case 4: return sign.getRelative(1, 0, 0);
				case 5: return sign.getRelative(-1, 0, 0);
			}
		}
		return sign.getRelative(0, -1, 0);
	}
}
