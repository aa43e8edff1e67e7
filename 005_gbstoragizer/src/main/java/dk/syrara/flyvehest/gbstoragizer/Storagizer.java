package dk.syrara.flyvehest.gbstoragizer;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Storagizer {
	private GBStoragizer _gbPlugin;
	private Sign _controllerSign;
	private String _creator;
	private String _name;
	private int _lastSorted;
	private MinecraftChest _masterChest;
	private ArrayList<MinecraftChest> _childChests;
	private Map<String, ArrayList<MinecraftChest>> _itemChests;
	private Map<MinecraftChest, ArrayList<String>> _chestItems;
	private int _lastConfigChange;
	private String _configger;
	
	public Storagizer(GBStoragizer plugin, MinecraftChest masterChest, Sign controllerSign, String creator, String name) {
		this._gbPlugin = plugin;
		this._masterChest = masterChest;
		this._childChests = new ArrayList<MinecraftChest>();
		this._controllerSign = controllerSign;
		this._creator = creator;
		this._name = name;
		this._lastSorted = 0;
		this._itemChests = new HashMap<String, ArrayList<MinecraftChest>>();
		this._chestItems = new HashMap<MinecraftChest, ArrayList<String>>();
		this._lastConfigChange = 0;
		this._configger = "";
	}
	
	public int ConfigureStoragizer(String playerName) {
		if(this._configger != "") {
			return this._lastConfigChange;
		}
		
		this._lastConfigChange = (int) (System.currentTimeMillis() / 1000L);
		this._configger = playerName;
		
		this._controllerSign.setLine(3, ChatColor.GREEN + "CONFIGURING");
		this._controllerSign.update();
		return 0;
	}
	
	public String GetConfigurator() {
		return this._configger;
	}
	
	public boolean ConfigurationTimedOut(int timeOut) {
		if(((int) (System.currentTimeMillis() / 1000L)) - this._lastConfigChange >= timeOut) {
			return true;
		}
		
		return false;
	}
	
	public void ResetConfigurator() {
		this._lastConfigChange = 0;
		this._configger = "";
		this._controllerSign.setLine(3, "");
		this._controllerSign.update();
		if(!this.SaveStoragizer()) {
			this._gbPlugin.logLine("Did not save Storagizer to disk!", Level.SEVERE);
		}
	}
	
	public StoragizerConfigurationResult AddItemToChest(Block chest, ItemStack item) {
		String itemID = "";
		if(item.getType().getMaxDurability() > 0) {
			itemID = item.getTypeId() + "_0";
		} else {
			itemID = item.getTypeId() + "_" + item.getData().getData();
		}
		return AddItemToChest(chest, itemID);
	}
	
	public StoragizerConfigurationResult AddItemToChest(Block chest, String itemID) {
		this._lastConfigChange = (int) (System.currentTimeMillis() / 1000L);
		
		if(this._masterChest.IsLocationPartOf(chest.getLocation())) {
			return StoragizerConfigurationResult.NO_MASTERCHEST_DESTINATION;
		}
		
		if(this._controllerSign.getBlock().getLocation().distance(chest.getLocation()) > this._gbPlugin.getConfig().getDouble("config.maximumChestDistance", 32)) {
			return StoragizerConfigurationResult.DESTINATION_TOO_FAR;
		}
		
		if(!this._itemChests.containsKey(itemID)) {
			this._itemChests.put(itemID, new ArrayList<MinecraftChest>());
		}
		
		MinecraftChest childChest = GetChildChestFromBlock(chest);
		if(!this._chestItems.containsKey(childChest)) {
			this._chestItems.put(childChest, new ArrayList<String>());
		}
		
		if(!this._itemChests.get(itemID).contains(childChest)) {
			this._itemChests.get(itemID).add(childChest);
			this._chestItems.get(childChest).add(Helpers.GetNameFromItem(itemID));
			return StoragizerConfigurationResult.ADDED_ITEM;
		} else {
			this._itemChests.get(itemID).remove(childChest);
			this._chestItems.get(childChest).remove(Helpers.GetNameFromItem(itemID));
			if(this._chestItems.get(childChest).size() == 0) {
				this._chestItems.remove(childChest);
			}
			return StoragizerConfigurationResult.REMOVED_ITEM;
		}
	}
	
	public String GetChestItems(Block chest) {
		this._lastConfigChange = (int) (System.currentTimeMillis() / 1000L);
		String itemList = "";
		MinecraftChest minecraftChest = GetChildChestFromBlock(chest, false);
		if(minecraftChest != null && this._chestItems.containsKey(minecraftChest)) {
			for(String item : this._chestItems.get(minecraftChest)) {
				itemList += ChatColor.GRAY + item + ChatColor.WHITE + ", ";
			}
			
			itemList = itemList.replaceAll(", $", "");
			return itemList;
		} else {
			itemList = ChatColor.GRAY + "None";
			return itemList;
		}
	}
	
	public boolean IsChestUsed(Block chest) {
		if(this._masterChest.IsLocationPartOf(chest.getLocation())) {
			return true;
		}
		
		if(GetChildChestFromBlock(chest, false) != null) {
			return true;
		}
		
		return false;
	}
	
	public boolean SaveStoragizer() {
		String serialized = "";
		serialized += String.format("%s%n", this._controllerSign.getWorld().getName());
		serialized += String.format("%d,%d,%d%n", this._controllerSign.getBlock().getX(), this._controllerSign.getBlock().getY(), this._controllerSign.getBlock().getZ());
		serialized += String.format("%s%n", this._creator);
		serialized += String.format("%s%n", this._name);
		
		for(Map.Entry<String, ArrayList<MinecraftChest>> itemType : this._itemChests.entrySet()) {
			String chestLocations = "";
			for(MinecraftChest itemChest : itemType.getValue()) {
				chestLocations += String.format("%.0f,%.0f,%.0f ", itemChest.GetLocation().getX(), itemChest.GetLocation().getY(), itemChest.GetLocation().getZ());
			}
			
			serialized += String.format("%s %s%n", itemType.getKey(), chestLocations.trim());
		}
		
		try {
			BufferedWriter storagizerWriter = new BufferedWriter(new FileWriter(this._gbPlugin.getDataFolder() + "/" + this._name + ".gbstor", false));
			storagizerWriter.write(serialized);
			storagizerWriter.close();
			return true;
		} catch(IOException e) {
			return false;
		}
	}
	
	public int DoStoragizing() {
		// Return 0 for success, return >0 for cooldown secs left
		if(((int) (System.currentTimeMillis() / 1000L)) - this._lastSorted < this._gbPlugin.getConfig().getInt("config.minimumTimeBetweenStoragizings", 10)) {
			return this._gbPlugin.getConfig().getInt("config.minimumTimeBetweenStoragizings", 10) - (((int) (System.currentTimeMillis() / 1000L)) - this._lastSorted);
		}

		Inventory[] inventory = this._masterChest.GetInventory();
		for(int chestIterator = 0; chestIterator < inventory.length; chestIterator++) {
			for(int inventoryIterator = 0; inventoryIterator < inventory[chestIterator].getSize(); inventoryIterator++) {
				ItemStack itemStack = inventory[chestIterator].getItem(inventoryIterator);
				if(itemStack != null && itemStack.getType() != Material.AIR) {
					String itemID = "";
					if(itemStack.getType().getMaxDurability() > 0) {
						itemID = itemStack.getTypeId() + "_0";
					} else {
						itemID = itemStack.getTypeId() + "_" + itemStack.getData().getData();
					}
					
					if(this._itemChests.containsKey(itemID)) {
						for(MinecraftChest childChest : this._itemChests.get(itemID)) {
							int remainingItems = childChest.PutItemInChest(itemStack);
							if(remainingItems == 0) {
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
		
		this._lastSorted = (int) (System.currentTimeMillis() / 1000L);
		return 0;
	}
	
	private MinecraftChest GetChildChestFromBlock(Block chest) {
		return GetChildChestFromBlock(chest, true);
	}
	
	private MinecraftChest GetChildChestFromBlock(Block chest, boolean createNewChest) {
		for(MinecraftChest childChest : this._childChests) {
			if(childChest.IsLocationPartOf(chest.getLocation())) {
				return childChest;
			}
		}
		
		if(createNewChest) {
			MinecraftChest childChest = new MinecraftChest(chest);
			this._childChests.add(childChest);
			return childChest;
		}
		
		return null;
	}
}
