package dk.syrara.flyvehest.gbshopper;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Covers the deprecated numeric Material.getMaterial(int) lookup used in onSignChange.
 */
@SuppressWarnings("deprecation")
public class SignInteractionListener implements Listener {
	
	/**
	 * Source of the server, shopKeeper, setupSigns map, gbsHelpers and informPlayer that both
	 * handlers use.
	 */
	private GBShopper _gbPlugin;
	
	public SignInteractionListener(GBShopper plugin) {
		_gbPlugin = plugin;
	}

	@EventHandler
	public void onPlayerInteraction(PlayerInteractEvent event) {
		Block clickedBlock = event.getClickedBlock();
		// Clicks that hit no block give null, so the type checks only run on a real block.
		if (clickedBlock != null &&
			(clickedBlock.getType() == Material.WALL_SIGN ||
			clickedBlock.getType() == Material.SIGN_POST)
		) {
			// The type check above makes this cast hold.
			Sign clickedSign = (Sign)clickedBlock.getState();
			
			if (clickedSign.getLine(0).equalsIgnoreCase("[gbshop]")) {
				String itemName = clickedSign.getLine(1);

				if (event.getAction() == Action.LEFT_CLICK_BLOCK) {
					// Left clicking sells, with amount determined by third line.
					// Specify words for hand / other items, otherwise just plain item name.
					if (itemName.equalsIgnoreCase("item(s) in hand")) {
						// The command runs as the player, so the command's own checks, trading and
						// messages apply.
						_gbPlugin.getServer().dispatchCommand(event.getPlayer(), "gbshopper sell hand");
					} else {
						int sellAmount = -1;
						if (clickedSign.getLine(2).equalsIgnoreCase("all")) {
							sellAmount = 0;
						} else {
							sellAmount = Integer.parseInt(clickedSign.getLine(2));
						}
						_gbPlugin.getServer().dispatchCommand(event.getPlayer(), "gbshopper sell " + itemName + " " + sellAmount);
					}
				} else if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
					// Right clicking buys, with amount determined by third line.
					// If hand/other items, inform player no, since can't be bought.
					// If "all" is filled in on line 3, inform player no.
					// Cancels the interaction.
					if (itemName.equalsIgnoreCase("item(s) in hand") || clickedSign.getLine(2).equalsIgnoreCase("all")) {
						// Hand signs and All signs can't be bought from, because neither has a
						// fixed item and amount.
						_gbPlugin.informPlayer(event.getPlayer(), "This sign can only be sold to");
					} else {
						int buyAmount = Integer.parseInt(clickedSign.getLine(2));
						_gbPlugin.getServer().dispatchCommand(event.getPlayer(), "gbshopper buy " + itemName + " " + buyAmount);
					}
					// This runs for both branches, so a right click on a shop sign never does its
					// usual block action as well.
					event.setCancelled(true);
				} 
			} else if (clickedSign.getLine(0).equalsIgnoreCase("[gbshopsetup]")) {	
				// Player clicked a placed setup sign
				
				// First we check if this sign is registered locally
				if (_gbPlugin.setupSigns.containsKey(event.getClickedBlock().getLocation())) {
					// Get local SetupSign object
					SetupSign setupSign = _gbPlugin.setupSigns.get(event.getClickedBlock().getLocation());

					// Feed the click to object
					if (event.getAction() == Action.LEFT_CLICK_BLOCK) {
						// Sneaking picks the shift variants, so each sign offers four distinct
						// actions.
						if (event.getPlayer().isSneaking() == false) {
							setupSign.HandleClick(SetupSign.ClickType.LEFT, event.getPlayer());
						} else {
							setupSign.HandleClick(SetupSign.ClickType.SLEFT, event.getPlayer());
						}
					} else if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
						if (event.getPlayer().isSneaking() == false) {
							setupSign.HandleClick(SetupSign.ClickType.RIGHT, event.getPlayer());
						} else {
							setupSign.HandleClick(SetupSign.ClickType.SRIGHT, event.getPlayer());
						}
					}
				} else {
					_gbPlugin.informPlayer(event.getPlayer(), "GBShop sign not found, please restart setup process.");
					// The sign drops as an item, and the player has to place a new setup sign to
					// register again.
					event.getClickedBlock().breakNaturally();
				}
			}
		}
	}
	
	@EventHandler
	public void onSignChange(SignChangeEvent event) {
		String firstLine = event.getLine(0);
		
		if (firstLine.equalsIgnoreCase("[gbshop]")) {
			String itemID = "";
			if (event.getLine(1).equalsIgnoreCase("hand")) {
				itemID = "hand";
			} else {
				// Returns "" for a name the shop doesn't know, which leads to the Unknown item
				// branch below.
				itemID = _gbPlugin.shopKeeper.getItemID(event.getLine(1));
			}
			
			if (itemID != "") {
				String itemName = _gbPlugin.shopKeeper.getItemName(event.getLine(1));
				
				ShopItem shopItem = _gbPlugin.shopKeeper.getShopItem(itemID);
    			Integer itemAmount = Material.getMaterial(shopItem.baseItemID).getMaxStackSize();
    			
    			
    			if (event.getLine(2) != "") {
    				// Only a number of 0 or more replaces the stack size; "all" sets 0, and other
    				// text keeps the stack size.
    				if (_gbPlugin.gbsHelpers.isNumeric(event.getLine(2))) {
    					Integer playerSpecifiedAmount = Integer.parseInt(event.getLine(2));

    		    		if (playerSpecifiedAmount > -1) {
    		    			itemAmount = playerSpecifiedAmount;
    		    		}
    		    	} else if (event.getLine(2).equalsIgnoreCase("all")) {
    		    		itemAmount = 0;
    		    	}
    			}
    			
    			event.setLine(1, itemName);
    			if (itemID == "hand") {
    				event.setLine(1, "Item(s) in hand");
    			} else if (itemAmount == 0) {
					event.setLine(2, "All");
				} else {
					event.setLine(2, String.valueOf(itemAmount));
				}
    			
    			
    			String signPriceLine = "";
    			if (itemID == "hand") {
        			signPriceLine = "S: ?";
    			} else if (itemAmount == 0) {
    				if (_gbPlugin.shopKeeper.itemAvailableToSell(itemID)) {
    					signPriceLine += "S: ?";
    				} else {
    					event.setLine(0,  "Not sellable");
    					_gbPlugin.informPlayer(event.getPlayer(), "Item is not sellable");
    					return;
    				}
    			} else if (_gbPlugin.shopKeeper.itemAvailableToSell(itemID) && _gbPlugin.shopKeeper.itemAvailableForPurchase(itemID)) {
        			// Shows "sell / buy" for the whole amount; 10 stone at 1 each gives "10.0",
        			// which the ".0$" pattern cuts to "10 / 10".
        			signPriceLine += String.valueOf(
        					itemAmount * _gbPlugin.shopKeeper.getItemSellPrice(itemID)
        				).replaceAll(".0$", "") +
        				" / " +
        				String.valueOf(
        					itemAmount * _gbPlugin.shopKeeper.getItemBuyPrice(itemID)
        				).replaceAll(".0$", "");
        		} else if (_gbPlugin.shopKeeper.itemAvailableToSell(itemID)) {
        			signPriceLine += "S: " + String.valueOf(itemAmount * _gbPlugin.shopKeeper.getItemSellPrice(itemID)).replaceAll(".0$", "");
        		} else if (_gbPlugin.shopKeeper.itemAvailableForPurchase(itemID)) {
        			signPriceLine += "B: " + String.valueOf(itemAmount * _gbPlugin.shopKeeper.getItemBuyPrice(itemID)).replaceAll(".0$", "");
        		} else {
        			event.setLine(0,  "Not tradeable");
        			event.setLine(2, "");
        			_gbPlugin.informPlayer(event.getPlayer(), "Item not tradeable");
        			return;
        		}

    			event.setLine(3,  signPriceLine);
    			_gbPlugin.informPlayer(event.getPlayer(), "Shop created");
			} else {
				event.setLine(0,  "Unknown item");
				_gbPlugin.informPlayer(event.getPlayer(), "Unknown item, shop not created");
			}
		} else if (firstLine.equalsIgnoreCase("[gbshopsetup]")) {

			// The block location is the key that onPlayerInteraction uses to find this object on
			// later clicks.
			SetupSign setupSign = new SetupSign(_gbPlugin, event.getBlock().getLocation(), event.getPlayer().getName());
			_gbPlugin.setupSigns.put(event.getBlock().getLocation(), setupSign);
			// Hand is where the item selection starts.
			event.setLine(1,  "Hand");
			_gbPlugin.informPlayer(event.getPlayer(), "GBShop sign setup begun, lclick the sign with an item to select that.");
			_gbPlugin.informPlayer(event.getPlayer(), "Use lclick / rclick, while holding nothing in hand, to navigate shop inventory.");
			_gbPlugin.informPlayer(event.getPlayer(), "Shift-lclick to continue to next stage.");
		}
	}
}
