/*
 * Drives a shop sign's setup through a click-driven state machine, one instance per sign being
 * configured. In GET_ITEM, empty-hand clicks browse the shop's unique item list, and a click with
 * an item picks it. A confirming click either finishes a "hand" sign or moves to GET_AMOUNT, where
 * clicks set a stack count before the final click marks it DONE. Each click stamps the time that
 * ConfigurationTimedOut compares against, and GBShopper's repeating task uses that and RemoveSign
 * to clean up.
 */
package dk.syrara.flyvehest.gbshopper;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;

public class SetupSign
{
	/**
	 * States move only forward: GET_ITEM to GET_AMOUNT to DONE, or straight from GET_ITEM to DONE
	 * for a hand sign.
	 */
	public enum SetupState {
		GET_ITEM,
		GET_AMOUNT,
		DONE
	}
	
	public enum ClickType {
		LEFT,
		RIGHT,
		SLEFT,
		SRIGHT
	}
	
	private GBShopper _gbPlugin;
	
	private Sign _sign;
	private Location _signLocation;
	private SetupState _setupState;
	/**
	 * Seconds since the epoch as an int, refreshed on every click.
	 */
	private int _lastSetupChange;
	/**
	 * -1 means the sign trades the item in hand, shown as "Hand"; otherwise it is an index into
	 * _itemBrowser.
	 */
	private int _itemBrowserPosition;
	private String _fullItemID;
	private int _amount;
	private ArrayList<String> _itemBrowser;
	private String _configurator;
	
	public SetupSign(GBShopper plugin, Sign sign, String configurator)
	{
		_gbPlugin = plugin;
		
		_sign = sign;
		_setupState = SetupState.GET_ITEM;
		_lastSetupChange = (int)(System.currentTimeMillis() / 1000L);
		_itemBrowserPosition = -1;
		_amount = -1;
		_configurator = configurator;
		// The item list is fetched once per setup, so later shop changes are not seen by this
		// browser.
		_itemBrowser = _gbPlugin.shopKeeper.GetUniqueItemList();
	}
	
	public SetupSign(GBShopper plugin, Location signLocation, String configurator)
	{
		_gbPlugin = plugin;
		_signLocation = signLocation;
		_sign = null;
		_setupState = SetupState.GET_ITEM;
		_lastSetupChange = (int)(System.currentTimeMillis() / 1000L);
		_itemBrowserPosition = -1;
		_amount = -1;
		_configurator = configurator;
		_itemBrowser = _gbPlugin.shopKeeper.GetUniqueItemList();
	}
	
	public void HandleClick(ClickType clickType, Player player)
	{
		// The sign state is loaded at the first click: one taken during SignChangeEvent still
		// holds the old lines.
		if (_sign == null) {
			_sign = (Sign) _signLocation.getBlock().getState();
		}
		_lastSetupChange = (int)(System.currentTimeMillis() / 1000L);
		
		switch (_setupState) {
			case GET_ITEM:
				switch (clickType) {
					case LEFT:
						// An empty-hand left click steps back and stops at -1, the "Hand" choice.
						if (player.getItemInHand().getType() == Material.AIR) {
							_itemBrowserPosition--;
							if (_itemBrowserPosition < -1) _itemBrowserPosition = -1;
						}
						else {
							// Items with durability always use data 0, so a worn tool maps to the
							// same id as a new one. Otherwise the data value is appended, e.g.
							// type 35 with data 14 gives "35_14".
							if (player.getItemInHand().getData().getItemType().getMaxDurability() > 0) {
								_fullItemID = player.getItemInHand().getTypeId() + "_0";
							}
							else {
								_fullItemID = player.getItemInHand().getTypeId() + "_" + player.getItemInHand().getData().getData();
							}
							
							if (_gbPlugin.shopKeeper.itemAvailable(_fullItemID)) {
								// indexOf returns -1 when the lowercased name is not in the
								// browser list, which falls back to "Hand".
								_itemBrowserPosition = _itemBrowser.indexOf(_gbPlugin.shopKeeper.getItemName(_fullItemID).toLowerCase());
							}
							else {
								_gbPlugin.informPlayer(player, ChatColor.GRAY + player.getItemInHand().getData().getItemType().name() + ChatColor.WHITE + " is not available in the shop");
							}
						}
						break;
						
					case RIGHT:
						if (player.getItemInHand().getType() == Material.AIR) {
							_itemBrowserPosition++;
							// The position is clamped to the last index; with an empty list,
							// size()-1 is -1, which keeps it on "Hand".
							if (_itemBrowserPosition >= _itemBrowser.size()) _itemBrowserPosition = _itemBrowser.size() - 1;		
						}
						break;
						
					case SLEFT:
						// Confirming on "Hand" finishes at once and skips the amount step; the
						// return also skips UpdateSign.
						if (_itemBrowserPosition == -1) {
							_sign.setLine(0, "[gbshop]");
							_sign.setLine(1, "Item(s) in hand");
							_sign.setLine(3, "S: ?");
							_sign.update();
							_setupState = SetupState.DONE;
							_gbPlugin.informPlayer(player, "GBShop sign setup done.");
							return;
						}
						else {
							_setupState = SetupState.GET_AMOUNT;
							// The amount starts at one stack, so the first UpdateSign shows a
							// price for a single stack.
							_amount = 1;
							_fullItemID = _gbPlugin.shopKeeper.getItemID(_itemBrowser.get(_itemBrowserPosition));
						
							_gbPlugin.informPlayer(player, "GBShop sign has been setup to trade " + ChatColor.GRAY + _gbPlugin.gbsHelpers.upperCaseFirstLetter(_itemBrowser.get(_itemBrowserPosition)));
							_gbPlugin.informPlayer(player, "Lclick to decrease amount, rclick to increase, shift-lclick to finalize sign.");
						}
						break;						
				}
				break;
				
			case GET_AMOUNT:
				switch (clickType) {
					case LEFT:
						_amount--;
						// Amounts are kept between 0 and 36 stacks.
						if (_amount < 0) _amount = 0;
						break;
					case RIGHT:
						_amount++;
						if (_amount > 36) _amount = 36;
						break;
					case SLEFT:
						_sign.setLine(0, "[gbshop]");
						_sign.update();
						_setupState = SetupState.DONE;
						_gbPlugin.informPlayer(player, "GBShop sign setup done.");
						return;
				}
				break;
		}
		
		// Runs after every click that does not finish setup, so the sign mirrors the current
		// choice.
		UpdateSign();
	}
	
	public String GetConfigurator()
	{
		return _configurator;
	}
	
	public SetupState GetSetupState()
	{
		return _setupState;
	}
	
	public boolean ConfigurationTimedOut(int timeOut)
	{
		// Whole seconds since the last click, compared with >=, so timeout 30 expires exactly 30 s
		// after a click.
		if (((int)(System.currentTimeMillis() / 1000L) - _lastSetupChange) >= timeOut) {
			return true;
		}
		
		return false;
	}
	
	public void RemoveSign()
	{
		// The timeout can come before any click has loaded the sign state.
		if (_sign == null) {
			// The sign state may never have been loaded if no click came, so the block is broken
			// by location.
			_signLocation.getBlock().breakNaturally();
			return;
		}
		_sign.getBlock().breakNaturally();
	}
	
	private void UpdateSign()
	{
			if (_itemBrowserPosition == -1) {
				_sign.setLine(1, "Hand");
			}
			else {
				_sign.setLine(1, _gbPlugin.gbsHelpers.upperCaseFirstLetter(_itemBrowser.get(_itemBrowserPosition)));
			}
		
			if (_amount > -1) {
				if (_amount == 0) {
					_sign.setLine(2, "All");
					if (_gbPlugin.shopKeeper.itemAvailableToSell(_fullItemID)) {
						_sign.setLine(3, "S: ?");
					}
					else {
						_sign.setLine(3, "Not sellable");
					}
				}
				else {
					ShopItem shopItem = _gbPlugin.shopKeeper.getShopItem(_gbPlugin.shopKeeper.getItemID(_itemBrowser.get(_itemBrowserPosition)));
					int stackSize = Material.getMaterial(shopItem.baseItemID).getMaxStackSize();
					
					_sign.setLine(2, Integer.toString(_amount * stackSize));
					
					if (_gbPlugin.shopKeeper.itemAvailableToSell(_fullItemID) && _gbPlugin.shopKeeper.itemAvailableForPurchase(_fullItemID)) {
						// When both sell and buy are possible, the line reads "sell / buy" with no
						// prefix. A price string ending in ".0", as a double like 64.0 prints, is
						// cut to "64".
						_sign.setLine(3, String.valueOf(_amount * stackSize * _gbPlugin.shopKeeper.getItemSellPrice(_fullItemID)).replaceAll(".0$", "") + " / " + String.valueOf(_amount * stackSize * _gbPlugin.shopKeeper.getItemBuyPrice(_fullItemID)).replaceAll(".0$", "")); 
					}
					else if (_gbPlugin.shopKeeper.itemAvailableToSell(_fullItemID)) {
						_sign.setLine(3, "S: " + String.valueOf(_amount * stackSize * _gbPlugin.shopKeeper.getItemSellPrice(_fullItemID)).replaceAll(".0$", "")); 
					}
					else if (_gbPlugin.shopKeeper.itemAvailableForPurchase(_fullItemID)) {
						_sign.setLine(3, "B: " + String.valueOf(_amount * stackSize * _gbPlugin.shopKeeper.getItemBuyPrice(_fullItemID)).replaceAll(".0$", "")); 
					}
					else {
						_sign.setLine(3, "Not tradeable");
					}
				}
			}
			
			// Nothing set by setLine shows in the world until update() is called.
			_sign.update();
	}
}
