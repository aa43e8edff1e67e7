package dk.syrara.flyvehest.gbshopper;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;

public class SetupSign {

	public static enum ClickType {LEFT, RIGHT, SLEFT, SRIGHT}
	public static enum SetupState {GET_ITEM, GET_AMOUNT, DONE}
	
	private GBShopper _gbPlugin;
	
	private Location _signLocation;
	private Sign _sign;
	private SetupState _setupState;
	private int _lastSetupChange;
	private int _itemBrowserPosition;
	private String _fullItemID;
	private int _amount;
	private ArrayList<String> _itemBrowser;
	private String _configurator;
	
	public SetupSign(GBShopper plugin, Location signLocation, String configurator) {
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
	
	public void HandleClick(ClickType clickType, Player player) {
		if(_sign == null) {
			_sign = (Sign) _signLocation.getBlock().getState();
		}
		_lastSetupChange = (int)(System.currentTimeMillis() / 1000L);
		switch(_setupState) {
			case GET_ITEM:
				switch(clickType) {
					case LEFT:
						if(player.getItemInHand().getType() == Material.AIR) {
							_itemBrowserPosition--;
							if(_itemBrowserPosition < -1) {
								_itemBrowserPosition = -1;
							}
						}
						else {
							if(player.getItemInHand().getData().getItemType().getMaxDurability() > 0) {
								_fullItemID = String.valueOf(player.getItemInHand().getTypeId()) + "_0";
							}
							else {
								_fullItemID = String.valueOf(player.getItemInHand().getTypeId()) + "_" + String.valueOf(player.getItemInHand().getData().getData());
							}
							if(_gbPlugin.shopKeeper.itemAvailable(_fullItemID)) {
								_itemBrowserPosition = _itemBrowser.indexOf(_gbPlugin.shopKeeper.getItemName(_fullItemID).toLowerCase());
							}
							else {
								_gbPlugin.informPlayer(player, ChatColor.GRAY + player.getItemInHand().getData().getItemType().name() + ChatColor.WHITE + " is not available in the shop");
							}
						}
						break;
					case RIGHT:
						if(player.getItemInHand().getType() == Material.AIR) {
							_itemBrowserPosition++;
							if(_itemBrowserPosition >= _itemBrowser.size()) {
								_itemBrowserPosition = _itemBrowser.size() - 1;
							}
						}
						break;
					case SLEFT:
						if(_itemBrowserPosition == -1){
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
							_amount = 1;
							_fullItemID = _gbPlugin.shopKeeper.getItemID(_itemBrowser.get(_itemBrowserPosition));
							_gbPlugin.informPlayer(player, "GBShop sign has been setup to trade " + ChatColor.GRAY + _gbPlugin.gbsHelpers.upperCaseFirstLetter(_itemBrowser.get(_itemBrowserPosition)));
							_gbPlugin.informPlayer(player, "Lclick to decrease amount, rclick to increase, shift-lclick to finalize sign.");
							break;								
						}
					default:
						break;
				}
				break;
			case GET_AMOUNT:
				switch(clickType) {
					case LEFT:
						_amount--;
						if(_amount < 0) {
							_amount = 0;
						}
						break;
					case RIGHT:
						_amount++;
						if(_amount > 36) {
							_amount = 36;
						}
						break;
					case SLEFT:
						_sign.setLine(0, "[gbshop]");
						_sign.update();
						_setupState = SetupState.DONE;
						_gbPlugin.informPlayer(player, "GBShop sign setup done.");
						return;
					default:
						break;
				}
				break;
			default:
				break;
		}
		UpdateSign();
	}
	
	public String GetConfigurator() {
		return _configurator;
	}
	
	public SetupState GetSetupState() {
		return _setupState;
	}
	
	public boolean ConfigurationTimedOut(int timeOut) {
		if(((int)(System.currentTimeMillis() / 1000L) - _lastSetupChange) >= timeOut) {
			return true;
		}
		return false;
	}
	
	public void RemoveSign() {
		_sign.getBlock().breakNaturally();
	}
	
	private void UpdateSign() {
		if(_itemBrowserPosition == -1) {
			_sign.setLine(1, "Hand");
		}
		else {
			_sign.setLine(1, _gbPlugin.gbsHelpers.upperCaseFirstLetter(_itemBrowser.get(_itemBrowserPosition)));
		}
		if(_amount > -1) {
			if(_amount == 0) {
				_sign.setLine(2, "All");
				if(_gbPlugin.shopKeeper.itemAvailableToSell(_fullItemID)) {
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
				if(_gbPlugin.shopKeeper.itemAvailableToSell(_fullItemID) && _gbPlugin.shopKeeper.itemAvailableForPurchase(_fullItemID)) {
					_sign.setLine(3, String.valueOf((_amount * stackSize * _gbPlugin.shopKeeper.getItemSellPrice(_fullItemID))).replaceAll(".0$", "") + " / " + String.valueOf((_amount * stackSize * _gbPlugin.shopKeeper.getItemBuyPrice(_fullItemID))).replaceAll(".0$", ""));
				}
				else if(_gbPlugin.shopKeeper.itemAvailableToSell(_fullItemID)) {
					_sign.setLine(3, "S: " + String.valueOf((_amount * stackSize * _gbPlugin.shopKeeper.getItemSellPrice(_fullItemID))).replaceAll(".0$", ""));
				}
				else if (_gbPlugin.shopKeeper.itemAvailableForPurchase(_fullItemID)) {
					_sign.setLine(3, "B: " + String.valueOf((_amount * stackSize * _gbPlugin.shopKeeper.getItemBuyPrice(_fullItemID))).replaceAll(".0$", ""));
				}
				else {
					_sign.setLine(3, "Not tradeable");
				}
				
				
			}			
		}
		_sign.update();
	}
	
}
