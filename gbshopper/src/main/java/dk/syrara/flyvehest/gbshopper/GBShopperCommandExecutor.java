/*
 * Runs the gbshopper command for a Bukkit server shop. The first argument picks a subcommand:
 * reloadconfig, buy, sell, price, list, removesign or help. Anything unmatched falls through to a
 * help listing. Buy and sell look items up through the plugin's shopKeeper, price them, and move
 * money through the static Vault economy on GBShopper, changing the player's inventory only around
 * a successful transaction. Subcommands that need a Player are skipped for console senders, who
 * end in help. Every path for this command returns true, so the server never prints its own usage
 * text for it.
 */
package dk.syrara.flyvehest.gbshopper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

// The class GBShopperCommandExecutor implements the CommandExecutor which in turn handles all commands
public class GBShopperCommandExecutor implements CommandExecutor {

	// Plugin handle
	private GBShopper _gbPlugin; 
	
	// Class constructor, take a reference to the main plugin so we can access
	// config, shopkeeper etc.
	public GBShopperCommandExecutor(GBShopper plugin) {
    	// Every subcommand reads shopKeeper, gbsHelpers, the config and the messaging helpers
    	// through this reference, so it must be the running plugin instance before any command is
    	// dispatched.
    	_gbPlugin = plugin;
    }
	
	// This function handles all commands
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    	// Is it the base command we've been asked to handle?
    	if(command.getName().equalsIgnoreCase("gbshopper")){
    		// Stays null for the console or any other non-player sender; each subcommand that
    		// needs an inventory, a held item or a line of sight tests it, so those senders fall
    		// through to help.
    		Player player = null;
    		if(sender instanceof Player){
    			player = ((Player) sender);
    		}
    		// With no arguments at all, control skips straight to the help listing at the end.
    		if(args.length >= 1){
    			// Checked before the user permission, so an admin without gbshopper.user can still
    			// reload. A sender without admin falls on to the user checks, and since no user
    			// subcommand is named reloadconfig, ends in help.
    			if(sender.hasPermission("gbshopper.admin") && args[0].equalsIgnoreCase("reloadconfig")){
    				_gbPlugin.reloadConfig();
    				// Runs after reloadConfig, so whatever the shop keeper rebuilds from the
    				// configuration comes from the freshly loaded copy.
    				_gbPlugin.shopKeeper.updateShopInventory();
    				// A player is told through informPlayer; any other sender gets the same text
    				// as a plain message.
    				if(player != null)
    					_gbPlugin.informPlayer(player, "Reloaded config");
    				else
    					sender.sendMessage("Reloaded config");
    				return true;
    			}
    			// All remaining subcommands need gbshopper.user; without it control reaches the
    			// help listing.
    			if(sender.hasPermission("gbshopper.user")){
	    			// Buy accepts one or two arguments after the subcommand. Any other count falls
	    			// through to help.
	    			if(args[0].equalsIgnoreCase("buy") && player != null){
    				// "/gbs buy <ID> [AMOUNT]"
	    				// One or two arguments after the subcommand
	    				if(args.length >= 2 && args.length <= 3){
		    				// Check if it's available in the shop
		    				String itemID = _gbPlugin.shopKeeper.getItemID(args[1]);
		    				// The ID, display name and shop entry are all resolved from the typed
		    				// text. shopItem is only dereferenced after the availability check
		    				// below passes.
		    				String itemName = _gbPlugin.shopKeeper.getItemName(args[1]);
		    				ShopItem shopItem = _gbPlugin.shopKeeper.getShopItem(itemID);
			            	PlayerInventory playerInventory = player.getInventory();
		    				// Only items the shop offers for purchase continue; anything else gets
		    				// the "can not be bought" reply.
		    				if(_gbPlugin.shopKeeper.itemAvailableForPurchase(itemID)){
		    					// Amount defaults to a singel stack of the right
		    					// size for the item
		    					int purchaseAmount = Material.getMaterial(shopItem.baseItemID).getMaxStackSize();
		    					// The amount is replaced only when a third argument is numeric; a
		    					// non-numeric third argument is ignored and the default stack is
		    					// kept. For example, "/gbs buy stone" buys one full stack, such as
		    					// 64.
		    					if(args.length == 3 && _gbPlugin.gbsHelpers.isNumeric(args[2])){
		    						// An amount has been specified, get that
		    						purchaseAmount = Integer.parseInt(args[2]);
		    						// Check that amount is a positive number
		    						if(purchaseAmount < 1){
		    							// Zero and negative amounts are refused before any balance
		    							// or inventory check.
		    							_gbPlugin.informPlayer(player, "You must buy at least 1 "+ChatColor.GRAY+itemName);
		    							return true;
		    						}
		    					}
			    				// Figure out if player can pay
		    					if((purchaseAmount*_gbPlugin.shopKeeper.getItemBuyPrice(itemID)) > GBShopper.economy.getBalance(player.getName())){
					    			// Reached when amount times unit price exceeds the balance.
					    			// For example, 64 at 2.5 costs 160, which a balance of 100
					    			// cannot cover. No money or items change.
					    			_gbPlugin.informPlayer(player, 
				    			    		"You can't afford "+purchaseAmount+" "+ChatColor.GRAY+itemName+ChatColor.WHITE+", "+
				    			    		"costing "+ChatColor.YELLOW+GBShopper.economy.format(purchaseAmount*_gbPlugin.shopKeeper.getItemBuyPrice(itemID))
				    						);
					    			return true;
					    		}
					    		// Figure out if player has enough space in inventory
					            ItemStack[] itemStacks = playerInventory.getContents();
				                // Capacity counts a full stack for each empty slot plus the free
				                // room in each stack with the same type id and data byte. For
				                // example, with a max stack of 64, one matching slot holding 40
				                // and two empty slots give 24+64+64 = 152.
				                int inventorySpace = 0;
				                for(ItemStack itemStack : itemStacks){
				                	if (itemStack == null) {
				                        inventorySpace += Material.getMaterial(shopItem.baseItemID).getMaxStackSize();
				                    }
				                	else if(itemStack.getTypeId() == shopItem.baseItemID 
				                				&& itemStack.getData().getData() == shopItem.itemData){
				                		// The inventory already contains this item.
				                		// Add the remaining capacity of the slot to our counter
				                			inventorySpace += Material.getMaterial(shopItem.baseItemID).getMaxStackSize() - itemStack.getAmount();
				                	}
				                	// Counting stops as soon as the room found covers the
				                	// purchase, since only that comparison matters below.
				                	if(inventorySpace >= purchaseAmount)
				                		break;
				                }
					            // Refused before any withdrawal, so a player without room keeps
					            // their money.
					            if(purchaseAmount > inventorySpace){
					                _gbPlugin.informPlayer(player, 
					            			"You haven't got room for "+ChatColor.GRAY+purchaseAmount+" "+itemName
					                    );
					                return true;
					            }
					            // The full price is withdrawn first. The inventory is filled only
					            // if the economy reports success.
					            EconomyResponse purchasePaid = GBShopper.economy.withdrawPlayer(player.getName(), purchaseAmount*_gbPlugin.shopKeeper.getItemBuyPrice(itemID));
					            if (purchasePaid.transactionSuccess()){
					                // Payment is fine, fill the inventory
					                int itemsSold = 0;
					            	// Slots are filled in index order. An empty slot gets a new
					            	// stack of the smaller of a full stack and what remains, and a
					            	// matching partial stack is topped up. For example, buying 100
					            	// with a max of 64 into empty slots 0 and 1 puts 64 in slot 0
					            	// and 36 in slot 1.
					            	for(int currentInventorySlot = 0; currentInventorySlot < playerInventory.getSize(); currentInventorySlot++) {
			                            ItemStack itemStack = playerInventory.getItem(currentInventorySlot);
			                            if (itemStack == null) {
			                                // Empty slot found and items left to transfer.
			                                ItemStack newItemStack = new ItemStack(shopItem.baseItemID,
			                                		// Add a stack or the rest of purchase amount depending on the room left
			                                			itemsSold+Material.getMaterial(shopItem.baseItemID).getMaxStackSize() <= purchaseAmount ? 
			                                					Material.getMaterial(shopItem.baseItemID).getMaxStackSize() : purchaseAmount - itemsSold, 
			                                			(short)0, (byte)shopItem.itemData);
			                                // The new stack carries durability 0 and the shop
			                                // item's data byte, so it matches the type and data
			                                // test used by the capacity count.
			                                playerInventory.setItem(currentInventorySlot, newItemStack);
	                                		// Count the number of items sold
			                                itemsSold += newItemStack.getAmount();
			                            }
			                            else if(itemStack.getTypeId() == shopItem.baseItemID && itemStack.getData().getData() == shopItem.itemData){
			                                // The inventory already contains this item.
			                                // See if we can add any more of this type to the slot
			                            	int roomInStack = Material.getMaterial(shopItem.baseItemID).getMaxStackSize() - itemStack.getAmount();
			                            	// Stacks that are already full are skipped without
			                            	// changing the count.
			                            	if(roomInStack > 0){
				                                // This stack has room for more items
			                            		if(purchaseAmount - itemsSold <= roomInStack){
			                            			// There is room in the current stack for the rest of the items
			                            			itemStack.setAmount(itemStack.getAmount()+(purchaseAmount - itemsSold));
			                            			// The rest fits here, so setting the sold count to
			                            			// the full amount ends the loop at the check below.
			                            			itemsSold = purchaseAmount;
			                            		}
			                            		else{
			                            			// There is room in the current stack for some of what's left
			                            			itemStack.setAmount(Material.getMaterial(shopItem.baseItemID).getMaxStackSize());
			                            			// Only part of the remainder fits, so the stack is
			                            			// filled to its maximum and exactly its former free
			                            			// room is counted.
			                            			itemsSold += roomInStack;
			                            		}
			                            	}
			                            }
			                            // The capacity check above ran on the same inventory, so
			                            // the loop finds room for the whole amount before running
			                            // out of slots.
			                            if(itemsSold >= purchaseAmount)
			                            	break;
			                        }
					            	// Message user and update his inventory
					                _gbPlugin.informPlayer(player, 
					                		  "You bought "+ChatColor.GRAY+purchaseAmount+" "+itemName+ChatColor.WHITE+", "+
					            		      "paying "+ChatColor.YELLOW+GBShopper.economy.format(purchaseAmount*_gbPlugin.shopKeeper.getItemBuyPrice(itemID))
					            		);
					            	// Sends the changed slots to the client so the player sees the
					            	// new items.
					            	player.updateInventory();
					            	return true;
					            }
					            else{
				                	// The withdrawal failed, so nothing was placed. The failure is
				                	// logged and the player is asked to alert an admin.
				                	_gbPlugin.logLine(ChatColor.GREEN+_gbPlugin.getDescription().getName()+ChatColor.RED+" ERROR!"+ChatColor.WHITE+" processing order, please alert an admin");
				                	_gbPlugin.informPlayer(player, ChatColor.RED+"ERROR!"+ChatColor.WHITE+" processing order, please alert an admin");
				                	return true;
					            }
		    				}
		    				else{
		    					// Covers both unknown names and items the shop only buys from
		    					// players.
		    					_gbPlugin.informPlayer(
		    				    			player,
		    								ChatColor.GRAY+itemName+ChatColor.WHITE+" can not be bought from the shop."
		    							);
		    					return true;
		    				}
	    				}
	    			}
	    			else if(args[0].equalsIgnoreCase("sell") && player != null){
    				// "/gbs sell <ID> [AMOUNT]"
	    				if(args.length == 2 && args[1].equalsIgnoreCase("hand")){
	    					// Sell hand
	    					String itemID = "";
	    					// Exactly "sell hand" sells the held stack. An item with a maximum
	    					// durability is keyed with data 0, so worn and new copies share one
	    					// shop entry; otherwise the key is the type id, an underscore and the
	    					// data byte. For example, type 1 with data 0 gives "1_0".
	    					if(player.getItemInHand().getData().getItemType().getMaxDurability() > 0){
	    						// This item has durability, id is posID_0
	    						itemID = player.getItemInHand().getTypeId()+"_"+0;
	    					}
	    					else{
	    						// Construct id from id and data
	    						itemID = player.getItemInHand().getTypeId()+"_"+player.getItemInHand().getData().getData();
	    					}
	    					// Retrieve name of item
		    				String itemName = _gbPlugin.shopKeeper.getItemName(itemID);
	    					// The whole held stack is sold; there is no amount argument in this
	    					// form.
	    					int sellAmount = player.getItemInHand().getAmount();
	    					// Only items the shop buys continue; otherwise the player gets "can
	    					// not be sold" and keeps the item.
	    					if(_gbPlugin.shopKeeper.itemAvailableToSell(itemID)){
	    						// This item is available for sale
	    						// Handle item damage modifying price
	    						double  durabilityModifier = 1;
	    						// The price factor is 1 minus damage over maximum durability,
	    						// rounded to two decimals. For example, 50 damage on a maximum of
	    						// 250 gives 0.8, so a unit price of 10 pays 8 per item.
	    						if(player.getItemInHand().getType().getMaxDurability() > 0){
	    							durabilityModifier = 1 - 
	    								(Short.valueOf(player.getItemInHand().getDurability()).doubleValue() /
	    								Short.valueOf(player.getItemInHand().getType().getMaxDurability()).doubleValue());
	    							durabilityModifier = Math.round(durabilityModifier*100)/100.0;
	    						}
	    						// Pay cerdits
	    						EconomyResponse purchasePaid = GBShopper.economy.depositPlayer(player.getName(), (sellAmount*_gbPlugin.shopKeeper.getItemSellPrice(itemID))*durabilityModifier);
						            // Money is deposited first. The held slot is cleared only when
						            // the deposit succeeds, so a failure leaves the item in hand.
						            if (purchasePaid.transactionSuccess()){
						            // Player paid, proceed with removal of items
						    				player.getInventory().clear(player.getInventory().getHeldItemSlot());
					        				// The word "used" is added only when the durability
					        				// factor is below 1. The amount shown is recomputed
					        				// with the same formula as the deposit.
					        				_gbPlugin.informPlayer(player, 
					        			  		"You sold "+ChatColor.GRAY+sellAmount+
					        			  				(durabilityModifier < 1 ? " used" : "")+" "+
					        			  				itemName+ChatColor.WHITE+", "+
					        			  				"earning "+ChatColor.YELLOW+GBShopper.economy.format((sellAmount*_gbPlugin.shopKeeper.getItemSellPrice(itemID))*durabilityModifier)
					        			  			);
						            }
						            else{
					                    // The deposit failed, so the held item is kept. The
					                    // failure is logged and shown to the player.
					                    _gbPlugin.logLine(ChatColor.GREEN+_gbPlugin.getDescription().getName()+ChatColor.RED+" ERROR!"+ChatColor.WHITE+" processing order, please alert an admin");
					                    _gbPlugin.informPlayer(player, ChatColor.RED+" ERROR!"+ChatColor.WHITE+" processing order, please alert an admin");
						            }
	    					}
		    				else{
		    					_gbPlugin.informPlayer(
		    				    			player,
		    				    			ChatColor.GRAY+itemName+ChatColor.WHITE+" can not be sold to the shop."
		    							);
		    				}
	    					// Both the sold and the refused cases of "sell hand" end here.
	    					return true;
	    				}
	    				else if(args.length >= 2){
	    					// Handles a name, an ID or "hand" followed by an amount. With only the
	    					// subcommand, neither sell branch matches and help is shown.
	    					String itemID = "";
	    					// Here "hand" only picks the item key; the amount still comes from the
	    					// third argument and counts matching stacks across the whole
	    					// inventory.
	    					if(args[1].equalsIgnoreCase("hand")){
		    					// Sell hand
		    					if(player.getItemInHand().getData().getItemType().getMaxDurability() > 0){
		    						// This item has durability, id is posID_0
		    						itemID = player.getItemInHand().getTypeId()+"_"+0;
		    					}
		    					else{
		    						// Construct id from id and data
		    						itemID = player.getItemInHand().getTypeId()+"_"+player.getItemInHand().getData().getData();
		    					}
	    					}
	    					else
	    						itemID = _gbPlugin.shopKeeper.getItemID(args[1]);
	    					// Retrieve name of item; an unknown item has an empty ID and is named as typed
		    				String itemName = _gbPlugin.shopKeeper.getItemName(itemID.isEmpty() ? args[1] : itemID);
		    				// The entry is only dereferenced once the sellable check below passes.
		    				ShopItem shopItem = _gbPlugin.shopKeeper.getShopItem(itemID);
			            	PlayerInventory playerInventory = player.getInventory();
		    				// Only items the shop buys continue; others get the "can not be sold"
		    				// reply at the end of this branch.
		    				if(_gbPlugin.shopKeeper.itemAvailableToSell(itemID)){
		    					// Amount defaults to a singel stack of the right
		    					// size for the item
		    					int sellAmount = Material.getMaterial(shopItem.baseItemID).getMaxStackSize();
		    					// A numeric third argument sets the amount, "all" sets 0, and any
		    					// other text is refused. Without a third argument, one full stack
		    					// is sold. The value 0, whether typed or from "all", later means
		    					// everything held.
		    					if(args.length > 2){
		    						// An amount has been specified, get that
		    						if(_gbPlugin.gbsHelpers.isNumeric(args[2]))
		    							sellAmount = Integer.parseInt(args[2]);
		    						else if(args[2].equalsIgnoreCase("all"))
		    							sellAmount = 0;
		    						else{
		    							// Unrecognised amount text ends the command without
		    							// touching the inventory.
		    							_gbPlugin.informPlayer(player, 
				            			    		"Invalid amount specified"
				            				);
		    							return true;
		    						}
		    						// Check that amount is a positive number
		    						if(sellAmount < 0){
		    							// Negative amounts are refused, but 0 passes because it
		    							// stands for "sell everything".
		    							_gbPlugin.informPlayer(player, "You must sell at least 1 "+ChatColor.GRAY+itemName);
		    							return true;
		    						}
		    					}
		    					// Get the stack/stacks of the item for sale, they're bound to metadata too most likely
		    					HashMap<Integer, ItemStack> itemStacks = playerInventory.all(shopItem.baseItemID);
		    					// An empty map means the player holds none of this type, which
		    					// leads to the "do not have" replies at the end.
		    					if(itemStacks.size() > 0){
		    						// Count the items we have
		    						int totalItemCount = 0;
		    						// Counts stacks whose data byte matches the shop item, or
		    						// every stack of the type when the material has a maximum
		    						// durability, matching the _0 key used for such items.
		    						for(Map.Entry<Integer, ItemStack> itemStack: itemStacks.entrySet()){
		    							if(itemStack.getValue().getData().getData() == shopItem.itemData || Material.getMaterial(shopItem.baseItemID).getMaxDurability() > 0)
		    							totalItemCount += itemStack.getValue().getAmount();
		    						}
		    						// "All" becomes the exact count found, so the sale below takes
		    						// every matching item.
		    						if(sellAmount == 0) sellAmount = totalItemCount;
		    						
		    						// Refused without changing anything when the player holds
		    						// fewer than asked. For example, asking for 64 with 40 held.
		    						if(totalItemCount < sellAmount){
		    							_gbPlugin.informPlayer(player, 
				            			    		"You do not have "+ChatColor.GRAY+sellAmount+
				            			    		" "+itemName
				            				);
		    							return true;
		    						}
		    						else{
		    							// These accumulate the payment, the "used" flag and the
		    							// number taken while stacks are walked in the map's
		    							// iteration order.
		    							Double amountToPay = 0D;
		    							boolean usedItem = false;
		    							int itemsSold = 0;
		    							// Whole stacks are only recorded here and emptied after
		    							// payment succeeds; the one stack that is partly used is
		    							// shrunk in place.
		    							List<Integer> slotsToClear = new ArrayList<Integer>();
		    							// The split stack's amount is set back if the deposit fails.
		    							ItemStack splitStack = null;
		    							// Keeps the partly used stack's original size so a failed
		    							// deposit can put it back.
		    							int splitStackAmount = 0;
		    							// Iterate onder stacks
		    							for(Map.Entry<Integer, ItemStack> itemStack : itemStacks.entrySet()){
		    								// Check metadata is the same
	    									if(itemStack.getValue().getData().getData() == shopItem.itemData || Material.getMaterial(shopItem.baseItemID).getMaxDurability() > 0){
	    										// See if we need this entire stack 
			    								if(itemsSold + itemStack.getValue().getAmount() > sellAmount){
			    									// This stack can supply all remaining items, subtract those and calculate price
			    									splitStack = itemStack.getValue();
			    									// Recorded before the shrink, so it holds the size
			    									// to restore.
			    									splitStackAmount = splitStack.getAmount();
			    									// Takes only what is still needed. For example,
			    									// selling 100 after a first whole stack of 64 leaves
			    									// 36 to take; a stack of 64 drops to 28, and those
			    									// 36 are added at the unit sell price.
			    									itemStack.getValue().setAmount(itemStack.getValue().getAmount() - (sellAmount - itemsSold));
			    									amountToPay = amountToPay + ((sellAmount - itemsSold)*_gbPlugin.shopKeeper.getItemSellPrice(itemID));
			    									// Use up all sale items
			    									itemsSold = sellAmount;
			    								}
			    								else{
			    									// Remove the stack from inventory and add the sale price to our amount due
			    									itemsSold += itemStack.getValue().getAmount();
				    								// Whole stacks of a durable material are priced with
				    								// the same rounded factor as "sell hand". For
				    								// example, price 10 and 25 damage of 100 give 0.75,
				    								// paying 7.5 per item.
				    								if(Material.getMaterial(shopItem.baseItemID).getMaxDurability() > 0){
					    								// Item has durability
					    								double durabilityModifier = 1 - 
					        								(Short.valueOf(itemStack.getValue().getDurability()).doubleValue() /
					        								Short.valueOf(itemStack.getValue().getType().getMaxDurability()).doubleValue());
					    								durabilityModifier = Math.round(durabilityModifier*100)/100.0;
					    								amountToPay = amountToPay + ((itemStack.getValue().getAmount()*_gbPlugin.shopKeeper.getItemSellPrice(itemID))*durabilityModifier);
					    								// Any worn whole stack makes the reply say "used".
					    								if(durabilityModifier < 1) usedItem = true;
				    								}
				    								else{
				    									amountToPay = amountToPay + (itemStack.getValue().getAmount()*_gbPlugin.shopKeeper.getItemSellPrice(itemID));
				    								}
			    									// The slot is queued for clearing once the deposit
			    									// succeeds.
			    									slotsToClear.add(itemStack.getKey());
			    								}
	    									}
	    									// Stops once the requested amount is covered. The
	    									// check runs for skipped stacks too, which is harmless
	    									// because their count is unchanged.
	    									if(itemsSold == sellAmount)break;
		    							}
		    							//See if it was all accepted so we can take the proper actions
		    							EconomyResponse purchasePaid = GBShopper.economy.depositPlayer(player.getName(), amountToPay);
		    				            // The stacks marked for removal are cleared only when the
		    				            // deposit succeeds.
		    				            if (purchasePaid.transactionSuccess()){
		    				            // Player is paid, update view
		    				            	// Remove the stacks marked for removal
		    				            	for(Integer slot: slotsToClear)
		    				            		playerInventory.clear(slot);
		    				            	// The queued slots were emptied just above. The
		    				            	// reported earnings are the same total that was
		    				            	// deposited.
		    				            	_gbPlugin.informPlayer(player, 
		    				        		"You sold "+ChatColor.GRAY+sellAmount+(usedItem ? " used" : "")+" "+itemName+ChatColor.WHITE+", "+
		    								"earning "+ChatColor.YELLOW+GBShopper.economy.format(amountToPay)
		    								);
		    					            // Pushes both the cleared slots and the shrunk stack
		    					            // to the client.
		    					            player.updateInventory();
		    					            return true;
		    				            }
		    				            else{
		    				            	// The deposit failed, so the shrunk stack gets its
		    				            	// original size back. The queued slots were never
		    				            	// cleared.
		    				            	if(splitStack != null) splitStack.setAmount(splitStackAmount);
		    					        	_gbPlugin.logLine(ChatColor.RED+"ERROR!"+ChatColor.WHITE+" processing order, please alert an admin");
		    					        	_gbPlugin.informPlayer(player, ChatColor.RED+"ERROR!"+ChatColor.WHITE+" processing order, please alert an admin");
		    					            return true;
		    				            }
		    						}
		    					}
		    					else{
		    						// No items of the type
		    						if(sellAmount == 0)
			    						_gbPlugin.informPlayer(player, "You do not have any "+ChatColor.GRAY+itemName);
		    						else
			    						_gbPlugin.informPlayer(player, "You do not have "+ChatColor.GRAY+sellAmount+" "+itemName);
		    					}
		    				}
		    				else{
		    					// Covers unknown names and items the shop only sells.
		    					_gbPlugin.informPlayer(player, ChatColor.GRAY+itemName+ChatColor.WHITE+" can not be sold to the shop.");
		    				}
			                // Every outcome of selling by name or by "hand" with an amount ends
			                // here.
			                return true;
		    			}
	    			}
	    			else if(args[0].equalsIgnoreCase("price") && player != null){
	    				// Price takes a name or ID as its single argument; any other argument
	    				// count uses the held item instead.
	    				String itemID = "";
	    				String itemName = "";
	    				// Check if we have the item in the shop
	    				if(args.length == 2){
		    				// Name and ID are both resolved from the typed text, as in buy.
		    				itemID = _gbPlugin.shopKeeper.getItemID(args[1]);
		    				itemName = _gbPlugin.shopKeeper.getItemName(args[1]);
	    				}
	    				else{
	    					// An empty hand, null or type id 0, shows the general help instead of
	    					// a price.
	    					if(player.getItemInHand() == null || player.getItemInHand().getTypeId() == 0){
	    						// Nothing in hand, show help instead
	    						showHelpToPlayer(player);
	    						return true;
	    					}
	    					else{
	    						// Builds the same key as "sell hand", so durable items are priced
	    						// under data 0.
	    						if(player.getItemInHand().getData().getItemType().getMaxDurability() > 0){
	    							// Item has durability, id is itemid_0
	    							itemID = player.getItemInHand().getTypeId()+"_"+0;
	    						}
	    						else{
	    							// Construct id from id and data
	    							itemID = player.getItemInHand().getTypeId()+"_"+player.getItemInHand().getData().getData();
	    						}
	        					itemName = _gbPlugin.shopKeeper.getItemName(itemID);
	    					}
	    				}
	    				// Only items the shop knows are priced. The reply mentions only the
	    				// directions the shop trades in.
	    				if(_gbPlugin.shopKeeper.itemAvailable(itemID)){
	    					// For an item traded both ways, this builds "name sells for X and
	    					// costs Y."; the " and" appears only when both parts are present.
	    					String priceCheckReply = ChatColor.GRAY+itemName+ChatColor.WHITE;
	    					if( _gbPlugin.shopKeeper.itemAvailableToSell(itemID))
	    						priceCheckReply += " sells for "+ChatColor.YELLOW+GBShopper.economy.format(_gbPlugin.shopKeeper.getItemSellPrice(itemID))+ChatColor.WHITE;
    						if(_gbPlugin.shopKeeper.itemAvailableForPurchase(itemID))
    							priceCheckReply += (_gbPlugin.shopKeeper.itemAvailableToSell(itemID) ? " and" : "")+" costs "+ChatColor.YELLOW+GBShopper.economy.format(_gbPlugin.shopKeeper.getItemBuyPrice(itemID))+ChatColor.WHITE+".";
	    					_gbPlugin.informPlayer(player,priceCheckReply);
			    			// The alias line goes out as a plain message, separate from the
			    			// informPlayer reply.
			    			priceCheckReply = ChatColor.DARK_GREEN+"AKA: "+ChatColor.WHITE+_gbPlugin.shopKeeper.getItemAliases(itemID);
			    			player.sendMessage(priceCheckReply);
	    				}
	    				else{
	    					// Unknown items are reported by the name the shop keeper returned for
	    					// the typed text.
	    					_gbPlugin.informPlayer(
			    						player,
			    						ChatColor.GRAY+itemName+ChatColor.WHITE+" is not available in the shop"
			    					);
	    				}
	    				return true;
	    			}
	    			else if(args[0].equalsIgnoreCase("list") && player != null){
	    				// Get pagesize
	                	int pageSize = _gbPlugin.getConfig().getInt("config.inventoryPageLenght", 7);
	    				// Holds the item keys to show: either the whole shop or the search
	    				// matches.
	    				LinkedList<String> itemsInShop = new LinkedList<String>();
	    				// A numeric second argument means a page number over the full list; any
	    				// other second argument is a search term.
	    				if(args.length >= 2){
	    					if(_gbPlugin.gbsHelpers.isNumeric(args[1])){
		    		    		itemsInShop = _gbPlugin.shopKeeper.getItemList();
	    					}
	    					else{
	    						// Search terms under three characters are refused before the shop
	    						// is searched.
	    						if(args[1].length() < 3){
	    							_gbPlugin.informPlayer(player, "The search term must be 3 characters or longer");
	    							return true;
	    						}
	    						itemsInShop = _gbPlugin.shopKeeper.getItemList(args[1]);
	    					}
	    				}
	    				else{
		    				itemsInShop = _gbPlugin.shopKeeper.getItemList();
	    				}

	    				// A list that fits on one page is shown whole, without a page footer or
	    				// page handling.
	    				if(itemsInShop.size() <= pageSize){
	    					_gbPlugin.informPlayer(
			    						player,
			    						"Shop inventory"
				                     );
		    	    		// Show list
		    	    		if(itemsInShop.size() == 0){
		    	    			// No items
		    	    			if(_gbPlugin.shopKeeper.isShopEmpty())
		    	    				_gbPlugin.informPlayer(
		    	    						player,
		    	    						"The shop is empty, go figure"
					                     );
		    	    			else
		    	    				// The search returned no resultr
		    	    				_gbPlugin.informPlayer(
					                    		player, 
					                    		"The search term "+ChatColor.GRAY+args[1]+
					                    		ChatColor.WHITE+" gave no results"
					                    );
		    	    		}
		    	    		else{
		    	    			// Each line shows the capitalised name plus a marker for aliases,
		    	    			// selling and buying.
		    	    			for(String item :itemsInShop){
		    	    				String itemLine = ChatColor.GRAY+_gbPlugin.gbsHelpers.upperCaseFirstLetter(_gbPlugin.shopKeeper.getItemName(item))+ChatColor.WHITE;
		    	    				if(_gbPlugin.shopKeeper.itemHasAliases(item)) itemLine += ", alias(es)";
		    	    				if(_gbPlugin.shopKeeper.itemAvailableToSell(item)) itemLine += ", can sell";
		    	    				if(_gbPlugin.shopKeeper.itemAvailableForPurchase(item)) itemLine += ", can buy";
		        			    	_gbPlugin.informPlayer(
					                    		player, 
					                    		itemLine,
					                    		false
					                    );
		    	    			}
		    	    		}
	    					return true;
	    				}
	    				// We have more than one page
	    				int currentPage = 1;
    	    			// The page comes from the last argument when it is numeric, which serves
    	    			// both "list 3" and "list dia 2".
    	    			if(_gbPlugin.gbsHelpers.isNumeric(args[args.length-1])){
    	    				currentPage = Integer.parseInt(args[args.length-1]);
    	    			}
    	    			// The page is clamped to the range from 1 to the page count. For example,
    	    			// 20 items at 7 per page give ceil(20/7) = 3 pages, so a request for page
    	    			// 5 shows page 3.
    	    			if(currentPage < 1)
    	    				currentPage = 1;
    	    			else if (currentPage > (int) Math.ceil((double)itemsInShop.size()/pageSize))
 	    					currentPage = (int) Math.ceil((double)itemsInShop.size()/pageSize);
    					_gbPlugin.informPlayer(
	    						player,
	    						"Shop inventory"
		                     );
    					// Index of the first item on the page. For example, page 3 with page size
    					// 7 starts at 14 and prints items 14 to 19 of 20.
    					int currentItem = (currentPage-1)*pageSize;
    					while(currentItem < currentPage*pageSize && currentItem < itemsInShop.size()){
    						String itemLine = ChatColor.GRAY+
    											_gbPlugin.gbsHelpers.upperCaseFirstLetter(_gbPlugin.shopKeeper.getItemName(itemsInShop.get(currentItem)))+
    											ChatColor.WHITE;
    	    				if(_gbPlugin.shopKeeper.itemHasAliases(itemsInShop.get(currentItem))) itemLine += ", alias(es)";
    	    				if(_gbPlugin.shopKeeper.itemAvailableToSell(itemsInShop.get(currentItem))) itemLine += ", can sell";
    	    				if(_gbPlugin.shopKeeper.itemAvailableForPurchase(itemsInShop.get(currentItem))) itemLine += ", can buy";
        			    	_gbPlugin.informPlayer(
			                    		player, 
			                    		itemLine,
			                    		false
			                    );
    						currentItem++;
    					}
    					// The footer repeats the page count from the same ceiling formula used for
    					// clamping.
    					_gbPlugin.informPlayer(
	                    		player, 
	                    		"Page "+ChatColor.YELLOW+currentPage+
	                    			ChatColor.WHITE+" of "+ChatColor.YELLOW+
	                    			(int) Math.ceil((double)itemsInShop.size()/pageSize)
	                    );
	    				return true;
	    			}
	    			else if(args[0].equalsIgnoreCase("removesign") && player != null){
	    				// Takes the block along the player's line of sight, up to 100 blocks away.
	    				Block targetBlock = player.getTargetBlock(null, 100);
	    				// Only sign posts and wall signs are examined; anything else gets "not
	    				// looking at a sign".
	    				if(targetBlock.getType() == Material.SIGN_POST || targetBlock.getType() == Material.WALL_SIGN){
	    					// Get the clicked sign
	    				    Sign clickedSign = (Sign) targetBlock.getState();
	    				    // Check that the first line is [gbshop]
	    				    if( clickedSign.getLine(0).equalsIgnoreCase("[gbshop]")){
	    				    	// It's one of ours so break it
	    				    	targetBlock.breakNaturally();
	    				    	// The sign was broken with breakNaturally, so it drops as an item
	    				    	// like any broken sign.
	    				    	_gbPlugin.informPlayer(player, "Shop dismantled");
	    				    	return true;
	    				    }
    				    	// A sign whose first line is not [gbshop], in any letter case, is left
    				    	// standing.
    				    	_gbPlugin.informPlayer(player, "The sign you are looking at is not a shop");
	    				    return true;
	    				}
	    				_gbPlugin.informPlayer(player, "You are not looking at a sign");
	    				return true;
	    			}
	    			else if(args[0].equalsIgnoreCase("help") && player != null){
	    				// Exactly one word after help picks a topic; any other count shows the
	    				// general list.
	    				if ( args.length == 2 )
	    					showHelpToPlayer(player, args[1]);
	    				else
	    					showHelpToPlayer(player);
	    				return true;
	    			}
    			}
    			// Show help
    			showHelpToPlayer(sender);
    			// Reached by console senders using player subcommands, by unknown subcommands, by
    			// wrong argument counts and by missing permissions.
    			return true;
    		}
    		//Show help
    		showHelpToPlayer(sender);
    		return true;
    	}
    	// Only commands other than gbshopper return false, letting the server handle them.
    	return false;
    }
	
    /**
     * The empty topic matches none of the named topics, so the general command list is shown.
     */
    private void showHelpToPlayer(CommandSender player){
    	showHelpToPlayer(player, "");
	}
    
	/**
	 * Prints usage and examples for one named topic; an unknown topic, or chattrade while chat
	 * trades are off, gets the general list filtered by the sender's permissions.
	 */
	private void showHelpToPlayer(CommandSender player, String helpTopic){
		// Each topic sends its header through informPlayer and the detail lines as plain messages.
		if(helpTopic.equalsIgnoreCase("list")){
			_gbPlugin.informPlayer(
					player,
					"Help for "+ChatColor.YELLOW+"/gbs list"+ChatColor.GOLD+" [SEARCH] [PAGE]"
				);
			player.sendMessage("Lists items available in the shop.");
			player.sendMessage(ChatColor.LIGHT_PURPLE+"Examples:");
			player.sendMessage(ChatColor.YELLOW+"list"+ChatColor.WHITE+": Shows list.");
			player.sendMessage(ChatColor.YELLOW+"list 3"+ChatColor.WHITE+": Shows list, page 3.");
			player.sendMessage(ChatColor.YELLOW+"list dia"+ChatColor.WHITE+": Shows items containing dia.");
			player.sendMessage(ChatColor.YELLOW+"list dia 2"+ChatColor.WHITE+": Shows items containing dia, page 2.");
		}
		else if(helpTopic.equalsIgnoreCase("buy")){
			_gbPlugin.informPlayer(
					player,
					"Help for "+ChatColor.YELLOW+"/gbs buy"+ChatColor.GOLD+" <ID/NAME> [AMOUNT]"
				);
			player.sendMessage("Buys item(s) from the shop.");
			player.sendMessage(ChatColor.LIGHT_PURPLE+"Examples:");
			player.sendMessage(ChatColor.YELLOW+"buy stone"+ChatColor.WHITE+": Buys a stack (64) of stone.");
			player.sendMessage(ChatColor.YELLOW+"buy seeds 96"+ChatColor.WHITE+": Buys 96 seeds.");
			player.sendMessage(ChatColor.YELLOW+"buy 3 32"+ChatColor.WHITE+": Buys 32 of itemid 3 (dirt).");
			player.sendMessage("Not specifying amount buys a stack of item");
		}
		else if(helpTopic.equalsIgnoreCase("sell")){
			_gbPlugin.informPlayer(
					player,
					"Help for "+ChatColor.YELLOW+"/gbs sell"+ChatColor.GOLD+" <ID/NAME/HAND> [AMOUNT]"
				);
			player.sendMessage("Sells item(s) to the shop.");
			player.sendMessage(ChatColor.LIGHT_PURPLE+"Examples:");
			player.sendMessage(ChatColor.YELLOW+"sell stone"+ChatColor.WHITE+": Sells a stack (64) of stone.");
			player.sendMessage(ChatColor.YELLOW+"sell seeds 96"+ChatColor.WHITE+": Sells 96 seeds.");
			player.sendMessage(ChatColor.YELLOW+"sell 3 32"+ChatColor.WHITE+": Sells 32 of itemid 3 (dirt).");
			player.sendMessage(ChatColor.YELLOW+"sell dirt 0"+ChatColor.WHITE+": Sell all dirt in inventory.");
			player.sendMessage(ChatColor.YELLOW+"sell hand"+ChatColor.WHITE+": Sell item held in hand.");
			player.sendMessage(ChatColor.YELLOW+"sell hand 0"+ChatColor.WHITE+": Sell all of held item in inventory.");
		}
		else if(helpTopic.equalsIgnoreCase("price")){
			_gbPlugin.informPlayer(
					player,
					"Help for "+ChatColor.YELLOW+"/gbs price"+ChatColor.GOLD+" [ID/NAME]"
				);
			player.sendMessage("Gets the buy/sell prices and alias list for an item.");
			player.sendMessage(ChatColor.LIGHT_PURPLE+"Examples:");
			player.sendMessage(ChatColor.YELLOW+"price stone"+ChatColor.WHITE+": Get buy/sell price for stone.");
			player.sendMessage(ChatColor.YELLOW+"price"+ChatColor.WHITE+": Show price for item held in hand.");
		}
		else if(helpTopic.equalsIgnoreCase("chattrade")
				&& _gbPlugin.getConfig().getBoolean("config.allowChatTrades",false)){
			// The chattrade topic is reached only when config.allowChatTrades is true; otherwise
			// this topic falls to the general list.
			_gbPlugin.informPlayer(
					player,
					"Help for chattrade"
				);
			player.sendMessage("Chattrade is a feature that enables you to shop using chat commands.");
			// The prefix is read from config.chatTradePrefix on each call, so it follows a reload.
			player.sendMessage("The prefix for chattrade is "
					+ChatColor.YELLOW+_gbPlugin.getConfig().getString("config.chatTradePrefix"));
			player.sendMessage(ChatColor.LIGHT_PURPLE+"Examples:");
			player.sendMessage(ChatColor.YELLOW+_gbPlugin.getConfig().getString("config.chatTradePrefix")
					+"<ITEMNAME>"+ChatColor.WHITE+": Buys a stack of itemname.");
			player.sendMessage(ChatColor.YELLOW+_gbPlugin.getConfig().getString("config.chatTradePrefix")
					+"<ITEMNAME> 96"+ChatColor.WHITE+": Buys 96 of itemname.");
			player.sendMessage(ChatColor.YELLOW+_gbPlugin.getConfig().getString("config.chatTradePrefix")
					+"<ITEMNAME> buy 96"+ChatColor.WHITE+": Buys 96 of itemname.");
			player.sendMessage(ChatColor.YELLOW+_gbPlugin.getConfig().getString("config.chatTradePrefix")
					+"<ITEMNAME> sell 32"+ChatColor.WHITE+": Sells 32 of itemname.");
			player.sendMessage(ChatColor.YELLOW+_gbPlugin.getConfig().getString("config.chatTradePrefix")
					+"<ITEMNAME> sell 0"+ChatColor.WHITE+": Sell all in inventory of itemname.");
		}
		else if(helpTopic.equalsIgnoreCase("removesign") ){
			_gbPlugin.informPlayer(
					player,
					"Help for "+ChatColor.YELLOW+"/gbs removesign"
				);
    		player.sendMessage("Removes [gbshop] sign");
			player.sendMessage(ChatColor.LIGHT_PURPLE+"Examples:");
			player.sendMessage(ChatColor.YELLOW+"removesign"+ChatColor.WHITE+": Remove [gbshop] sign you are looking at.");
		}
		else{
			// The general list names only the commands the sender's permissions allow.
			_gbPlugin.informPlayer(
					player,
					"help, you have access to the following commands"
				);
	    	// Only admins see reloadconfig.
	    	if(player.hasPermission("gbshopper.admin")) player.sendMessage(ChatColor.YELLOW+"reloadconfig"+ChatColor.WHITE+": Reloads config file from disk");
	    	if(player.hasPermission("gbshopper.user") && player != null) player.sendMessage(ChatColor.YELLOW+"list"+ChatColor.GOLD+" [SEARCH] [PAGE]");
	    	if(player.hasPermission("gbshopper.user") && player != null) player.sendMessage(ChatColor.YELLOW+"buy"+ChatColor.GOLD+" <ID/NAME> [AMOUNT]");
	    	if(player.hasPermission("gbshopper.user") && player != null) player.sendMessage(ChatColor.YELLOW+"sell"+ChatColor.GOLD+" <ID/NAME/HAND> [AMOUNT]");
	    	if(player.hasPermission("gbshopper.user") && player != null) player.sendMessage(ChatColor.YELLOW+"price"+ChatColor.GOLD+" [ID/NAME]");
	    	// Chattrade is listed only when chat trades are enabled, showing the prefix from the
	    	// config.
	    	if(player.hasPermission("gbshopper.user") && _gbPlugin.getConfig().getBoolean("config.allowChatTrades",false) && player != null) player.sendMessage(ChatColor.YELLOW+"chattrade"+ChatColor.WHITE+", prefix "+_gbPlugin.getConfig().getString("config.chatTradePrefix"));
	    	if(player.hasPermission("gbshopper.user") && player != null) player.sendMessage(ChatColor.YELLOW+"removesign");
	    	// Every sender gets this pointer to topic help, whatever their permissions.
	    	player.sendMessage("Use "+ChatColor.LIGHT_PURPLE+"help <command>"+ChatColor.WHITE+" for further help");
		}
	}
}
