package dk.syrara.flyvehest.gbshopper;

/**
 * An item as the shop trades it, split from a full itemID such as "35_14":
 *  the Minecraft item ID and its data value.
 */
public class ShopItem {
	public int baseItemID;
	public int itemData;
}
