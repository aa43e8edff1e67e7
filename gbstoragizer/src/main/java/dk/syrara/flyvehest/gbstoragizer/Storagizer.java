package dk.syrara.flyvehest.gbstoragizer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Storagizer {
	/**
	 * A Storagizer ties a master (controller) chest to any number of slave chests.
	 * 
	 * When storagizing is initiated, each item in the master chest is put in the first slave chest that is configured
	 * to receive that item. Items with durability are matched by type only; other items by type and data value.
	 * 
	 */
	private GBStoragizer _gbPlugin;
	/**
	 * Only the location is always set. _controllerSign may stay null until it is loaded from this
	 * location on first use.
	 */
	private Location _controllerSignLocation;
	private Sign _controllerSign;
	private String _creator;
	private String _name;
	/**
	 * Seconds since the epoch. 0 means never sorted, so the first storagizing is not held back by
	 * the cooldown.
	 */
	private int _lastSorted;
	private MinecraftChest _masterChest;
	private ArrayList<MinecraftChest> _childChests;
	/**
	 * These two maps are kept in step. This one is keyed by item ID "typeId_data" and lists target
	 * chests in the order they were added.
	 */
	private Map<String, ArrayList<MinecraftChest>> _itemChests;
	/**
	 * Holds the display names per chest, used only for listing.
	 */
	private Map<MinecraftChest, ArrayList<String>> _chestItems;
	private int _lastConfigChange;
	/**
	 * An empty string means nobody is configuring.
	 */
	private String _configger;

	
	public Storagizer(GBStoragizer plugin, MinecraftChest masterChest, Location controllerSignLocation, String creator, String name) {
		//Simple constructor, for when the calling method just has the sign Location
		this(plugin, masterChest, controllerSignLocation, null, creator, name);
	}
	
	public Storagizer(GBStoragizer plugin, MinecraftChest masterChest, Sign controllerSign, String creator, String name) {
		//Simple constructor, for when the calling method just has a Sign
		this(plugin, masterChest, null, controllerSign, creator, name);
	}
	
	public Storagizer(GBStoragizer plugin, MinecraftChest masterChest, Location controllerSignLocation, Sign controllerSign, String creator, String name) {
		_gbPlugin = plugin;
		_masterChest = masterChest;
		_childChests = new ArrayList<MinecraftChest>();
		if (controllerSignLocation != null) {
			_controllerSignLocation = controllerSignLocation;
		} else {
			_controllerSignLocation = controllerSign.getLocation();
		}
		_controllerSign = controllerSign;
		_creator = creator;
		_name = name;
		_lastSorted = 0;
		_itemChests = new HashMap<String, ArrayList<MinecraftChest>>();
		_chestItems = new HashMap<MinecraftChest, ArrayList<String>>();
		_lastConfigChange = 0;
		_configger = "";
	}
	
	/**
	 * configureStoragizer
	 * 
	 * @return int
	 * 
	 * Returns last configured time if the Storagizer is already being configured, otherwise updates configger player and returns 0
	 */
	public int ConfigureStoragizer(String playerName) {
		if (_configger != "") return _lastConfigChange;
		_lastConfigChange = (int)(System.currentTimeMillis() / 1000);
		_configger = playerName;

		if (_controllerSign == null) _controllerSign = (Sign)_controllerSignLocation.getBlock().getState();
		_controllerSign.setLine(3, ChatColor.GREEN + "CONFIGURING");
		_controllerSign.update();
		return 0;
	}
	
	public String GetConfigurator() {
		return _configger;
	}
	
	public boolean ConfigurationTimedOut(int timeOut) {
		// Example: with timeOut 60 and the last change at 1000, this is true from 1060 on.
		if ((int)(System.currentTimeMillis() / 1000) - _lastConfigChange >= timeOut) return true;
		return false;
	}
	
	public void ResetConfigurator() {
		_lastConfigChange = 0;
		_configger = "";
		if (_controllerSign == null) _controllerSign = (Sign)_controllerSignLocation.getBlock().getState();
		// Clears the CONFIGURING marker that ConfigureStoragizer puts on line 3.
		_controllerSign.setLine(3, "");
		_controllerSign.update();
		// Configuration changes are written to disk when configuration mode ends.
		if (!this.SaveStoragizer()) _gbPlugin.logLine("Did not save Storagizer to disk!", Level.SEVERE);
	}
	
	public StoragizerConfigurationResult AddItemToChest(Block chest, ItemStack item) {
		/**
		 * Toggles an item-chest mapping on this Storagizer.
		 * Returns the result of the configuration change
		 */
		String itemID = "";
		// Items with durability always get data 0 so damaged and undamaged items match, e.g. type
		// 5 becomes "5_0". Other items keep their data value, e.g. type 5 with data 2 becomes
		// "5_2".
		if (item.getType().getMaxDurability() > 0) {
			itemID = String.valueOf(item.getTypeId()) + "_" + "0";
		} else {
			itemID = String.valueOf(item.getTypeId()) + "_" + item.getData().getData();
		}
		return AddItemToChest(chest, itemID);
	}
	
	public StoragizerConfigurationResult AddItemToChest(Block chest, String itemID) {
		/**
		 * Toggles an item-chest mapping on this Storagizer.
		 * Returns the result of the configuration change
		 */
		_lastConfigChange = (int)(System.currentTimeMillis() / 1000);

		//Check that the chest is not part of the master chest
		if (_masterChest.IsLocationPartOf(chest.getLocation())) return StoragizerConfigurationResult.NO_MASTERCHEST_DESTINATION;
		
		//Check that the destination chest is near enough to the Storagizer
		if (_controllerSign.getBlock().getLocation().distance(chest.getLocation()) > _gbPlugin.getConfig().getDouble("config.maximumChestDistance", 32)) return StoragizerConfigurationResult.DESTINATION_TOO_FAR;
		
		if (!_itemChests.containsKey(itemID)) _itemChests.put(itemID, new ArrayList<MinecraftChest>());
		// Registers the chest as a new child chest if no existing one covers this block.
		MinecraftChest childChest = GetChildChestFromBlock(chest);
		
		//Update chest cache
		if (!_chestItems.containsKey(childChest)) _chestItems.put(childChest, new ArrayList<String>());
		
		// Toggle: adding the same item to the same chest a second time removes the mapping.
		if (!_itemChests.get(itemID).contains(childChest)) {
			_itemChests.get(itemID).add(childChest);
			_chestItems.get(childChest).add(Helpers.GetNameFromItem(itemID));
			return StoragizerConfigurationResult.ADDED_ITEM;
		} else {
			//If it turns out the chest is already attached, let's UNattach it instead
			_itemChests.get(itemID).remove(childChest);
			_chestItems.get(childChest).remove(Helpers.GetNameFromItem(itemID));
			//Drop the cache entry once the chest has no items left
			if (_chestItems.get(childChest).size() == 0) _chestItems.remove(childChest);
			return StoragizerConfigurationResult.REMOVED_ITEM;
		}

	}
	
	public String GetChestItems(Block chest) {
		_lastConfigChange = (int)(System.currentTimeMillis() / 1000);

		String itemList = "";
		// Passing false makes this a lookup only, so listing never registers a chest.
		MinecraftChest minecraftChest = GetChildChestFromBlock(chest, false);
		if (minecraftChest != null && _chestItems.containsKey(minecraftChest)) {
			for (String item : _chestItems.get(minecraftChest)) {
				itemList += ChatColor.GRAY + item + ChatColor.WHITE + ", ";
			}
			// Strips the trailing ", " separator.
			itemList = itemList.replaceAll(", $", "");
			return itemList;
		} else {
			itemList = ChatColor.GRAY + "None";
			return itemList;
		}
	}
	
	public boolean IsChestUsed(Block chest) {
		/**
		 * Checks if this chest is part of the Master chest, or a child chest
		 */
		
		if (_masterChest.IsLocationPartOf(chest.getLocation())) return true;
		if (GetChildChestFromBlock(chest, false) != null) return true;
		return false;
	}
	
	public boolean SaveStoragizer() {
		/**
		 * Save this instance to Flat-file format.
		 */
		String serialized = "";
		// File layout: world name, the sign's x,y,z, the creator, the name, then one line per item
		// ID followed by the space-separated x,y,z of each target chest.
		serialized += String.format("%s%n", _controllerSignLocation.getWorld().getName());
		serialized += String.format("%d,%d,%d%n", _controllerSignLocation.getBlockX(), _controllerSignLocation.getBlockY(), _controllerSignLocation.getBlockZ());
		serialized += String.format("%s%n", _creator);
		serialized += String.format("%s%n", _name);
		
		
		for (Map.Entry<String, ArrayList<MinecraftChest>> itemType : _itemChests.entrySet()) {
			String chestLocations = "";
			for (MinecraftChest itemChest : itemType.getValue()) {
				// %.0f writes the coordinates as whole numbers.
				chestLocations += String.format("%.0f,%.0f,%.0f ", itemChest.GetLocation().getX(), itemChest.GetLocation().getY(), itemChest.GetLocation().getZ());
			}
			serialized += String.format("%s %s%n", itemType.getKey(), chestLocations.trim());
		}
		
		try {
			File dataFolder = _gbPlugin.getDataFolder();
			File storagizerFile = new File(dataFolder, _name + ".gbstor");
			// The file must resolve inside the data folder. A name such as "../x" makes this
			// return false without writing anything.
			if (!storagizerFile.getCanonicalFile().toPath().startsWith(dataFolder.getCanonicalFile().toPath())) return false;
			// false overwrites the whole file rather than appending.
			BufferedWriter storagizerWriter = new BufferedWriter(new FileWriter(storagizerFile, false));
			try {
				storagizerWriter.write(serialized);
			} finally {
				storagizerWriter.close();
			}
		} catch (IOException e) {
			return false;
		}
		
		return true;
	}
	
	public int DoStoragizing() {
		/**
		 * Do the actual dirty work. Move items from master chest to slaves and return status code.
		 * Iterate through each chest, moving one stack at a time. 
		 * Structure: 
		 * 		For each slot, check to see if item is permitted to move anywhere
		 * 		Put it into each slave chest configured for that item until it is all moved
		 * @return Returns 0 if successful. Returns remaining seconds until cooldown is over, if cooldown is in effect.
		 */
		
		if ((int)(System.currentTimeMillis() / 1000) - _lastSorted < _gbPlugin.getConfig().getInt("config.minimumTimeBetweenStoragizings", 10)) return (_gbPlugin.getConfig().getInt("config.minimumTimeBetweenStoragizings", 10) - ((int)(System.currentTimeMillis() / 1000) - _lastSorted));
		
		// Every slot of every inventory the master chest returns is scanned.
		Inventory[] inventory = _masterChest.GetInventory();
		for (int chestIterator = 0; chestIterator < inventory.length; chestIterator++) {
			for (int inventoryIterator = 0; inventoryIterator < inventory[chestIterator].getSize(); inventoryIterator++) {
				ItemStack itemStack = inventory[chestIterator].getItem(inventoryIterator);
				if (itemStack != null && itemStack.getType() != Material.AIR) {
					String itemID = "";
					// This must build IDs the same way as AddItemToChest, or configured items
					// never match.
					if (itemStack.getType().getMaxDurability() > 0) {
						itemID = String.valueOf(itemStack.getTypeId()) + "_" + "0";
					} else {
						itemID = String.valueOf(itemStack.getTypeId()) + "_" + itemStack.getData().getData();
					}
					if (_itemChests.containsKey(itemID)) {
						//Looks like we've got some tasty space to fill!
						for (MinecraftChest childChest : _itemChests.get(itemID)) {
							// Returns how many items did not fit. Chests are tried in the order
							// they were configured.
							int remainingItems = childChest.PutItemInChest(itemStack);
							if (remainingItems == 0) {
								// The slot is cleared only when everything fit. Otherwise the
								// stack is cut down to the remainder and the next chest is tried,
								// and anything left stays in the master chest.
								inventory[chestIterator].clear(inventoryIterator);
								break;
							} else {
								itemStack.setAmount(remainingItems);
							}
						}
					}
				}
			}
		}
		
		// The cooldown starts only after a run that actually sorted.
		_lastSorted = (int)(System.currentTimeMillis() / 1000);
		return 0;
	}
	
	private MinecraftChest GetChildChestFromBlock(Block chest) {
		return GetChildChestFromBlock(chest, true);
	}
	
	private MinecraftChest GetChildChestFromBlock(Block chest, boolean createNewChest) {
		for (MinecraftChest childChest : _childChests) {
			// A block matches a child chest whenever IsLocationPartOf reports it as part of that
			// chest.
			if (childChest.IsLocationPartOf(chest.getLocation())) return childChest;
		}
		if (createNewChest) {
			MinecraftChest childChest = new MinecraftChest(chest);
			_childChests.add(childChest);
			return childChest;
		}
		return null;
	}
}
