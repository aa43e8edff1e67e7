package dk.syrara.flyvehest.gbshopper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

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

public class GBShopperCommandExecutor implements CommandExecutor {
	private GBShopper _gbPlugin;
	
	public GBShopperCommandExecutor(GBShopper plugin) {
		_gbPlugin = plugin;
	}
	
	public boolean onCommand(CommandSender sender, Command command,
			String label, String[] args) {
        
		if (command.getName().equalsIgnoreCase("gbshopper")) {
			Player player = null;
			if (sender instanceof Player) {
				player = (Player) sender;
			}
			
			if (args.length >= 1) {
				if (sender.hasPermission("gbshopper.admin") && args[0].equalsIgnoreCase("reloadconfig")) {
					_gbPlugin.reloadConfig();
					_gbPlugin.updateItemDatabases();
	
					if (player != null) {
						_gbPlugin.informPlayer((Player) sender, "Reloaded config");
					} else {
						sender.sendMessage("Reloaded config");
					}
					return true;
				}
				
				if (sender.hasPermission("gbshopper.user")) {
					if (args[0].equalsIgnoreCase("buy") && player != null) {
						if (args.length >= 2 && args.length <= 3) {
							int itemID = _gbPlugin.gbsHelpers.getItemID(args[1]);
							String itemName = _gbPlugin.gbsHelpers.getItemName(args[1]);
							
							PlayerInventory playerInventory = player.getInventory();
							
							if (_gbPlugin.gbsHelpers.itemAvailableForPurchase(itemID)) {
								int purchaseAmount = Material.getMaterial(itemID).getMaxStackSize();
								
								if (args.length == 3 && _gbPlugin.gbsHelpers.isNumeric(args[2])) {
									purchaseAmount = Integer.parseInt(args[2]);
									
									if (purchaseAmount < 1) {
										_gbPlugin.informPlayer(player, "You must buy at least 1 " + ChatColor.GRAY + itemName);
										return true;
									}
								}
								
								// Check if player can afford the deal
								if ((purchaseAmount * _gbPlugin.gbsHelpers.getItemBuyPrice(itemID)) > GBShopper.economy.getBalance(player.getName())) {
									_gbPlugin.informPlayer(player, "You can't afford " + purchaseAmount + " " + ChatColor.GRAY + itemName + ChatColor.WHITE + ", " +
											"costing " + ChatColor.YELLOW + GBShopper.economy.format(purchaseAmount * _gbPlugin.gbsHelpers.getItemBuyPrice(itemID)));
									return true;
								}
	
								// Check if there is room in playerInventory for purchase
								ItemStack[] itemStacks = playerInventory.getContents();
								int inventorySpace = 0;
	
								for (ItemStack itemStack : itemStacks) {
									if (itemStack == null) {
										inventorySpace += Material.getMaterial(itemID).getMaxStackSize();
									} else if (itemStack.getTypeId() == itemID) {
										inventorySpace += Material.getMaterial(itemID).getMaxStackSize() - itemStack.getAmount();
									}
									
									if (inventorySpace >= purchaseAmount) {
										break;
									}
								}
								
								// Check if there is room in playerInventory for purchase
								if (purchaseAmount > inventorySpace) {
									_gbPlugin.informPlayer(player, "You haven't got room for " + ChatColor.GRAY + purchaseAmount + " " + itemName);
									return true;
								}
	
								EconomyResponse purchasePaid = GBShopper.economy.withdrawPlayer(player.getName(), (purchaseAmount * _gbPlugin.gbsHelpers.getItemBuyPrice(itemID)));
							
								if (purchasePaid.transactionSuccess()) {
									int itemsSold = 0;
									
									for (int inventorySlot = 0; inventorySlot < playerInventory.getSize(); inventorySlot++) {
										ItemStack itemStack = playerInventory.getItem(inventorySlot);
										
										if (itemStack == null || itemStack.getType() == Material.AIR) {
											ItemStack newItemStack = new ItemStack(itemID, (itemsSold + Material.getMaterial(itemID).getMaxStackSize()) <= purchaseAmount ? Material.getMaterial(itemID).getMaxStackSize() : purchaseAmount - itemsSold);
											
											playerInventory.setItem(inventorySlot, newItemStack);
											itemsSold += newItemStack.getAmount();
										} else if (itemStack.getTypeId() == itemID) {
											int roomInStack = Material.getMaterial(itemID).getMaxStackSize() - itemStack.getAmount(); 
											
											if (roomInStack > 0) {
												if ((purchaseAmount - itemsSold) <= roomInStack) {
													itemStack.setAmount(itemStack.getAmount() + (purchaseAmount - itemsSold));
													
													itemsSold = purchaseAmount;
												} else {
													itemStack.setAmount(Material.getMaterial(itemID).getMaxStackSize());
													
													itemsSold += roomInStack;
												}
											}
										}
										
										if (itemsSold >= purchaseAmount) {
											break;
										}
									}
	
									_gbPlugin.informPlayer(player, "You bought " + ChatColor.GRAY + purchaseAmount + " " + itemName + ChatColor.WHITE + ", paying " + ChatColor.YELLOW + GBShopper.economy.format(purchaseAmount * _gbPlugin.gbsHelpers.getItemBuyPrice(itemID)));
									player.updateInventory();
								} else {
									_gbPlugin.logLine(ChatColor.GREEN + _gbPlugin.getDescription().getName() + ChatColor.RED + " ERROR!" + ChatColor.WHITE + " processing order, please alert an admin");
									_gbPlugin.informPlayer(player, ChatColor.RED + "ERROR!" + ChatColor.WHITE + " processing order, please alert an admin");
								}
								
								return true;
							} else {
								_gbPlugin.informPlayer(player, ChatColor.GRAY + itemName + ChatColor.WHITE + " can not be bought from the shop.");
								return true;
							}
						}
					} else if (args[0].equalsIgnoreCase("sell") && player != null) {
						if (args.length == 2 && args[1].equalsIgnoreCase("hand")) {
							int itemID = player.getItemInHand().getTypeId();
							String itemName = _gbPlugin.gbsHelpers.getItemName(String.valueOf(itemID));
							int sellAmount = player.getItemInHand().getAmount();
							
							if (_gbPlugin.gbsHelpers.itemAvailableToSell(itemID)) {
								double durabilityModifier = 1;
								
								if (player.getItemInHand().getType().getMaxDurability() > 0) {
									durabilityModifier = (1 - Short.valueOf(player.getItemInHand().getDurability()).doubleValue() / Short.valueOf(player.getItemInHand().getType().getMaxDurability()).doubleValue());
									durabilityModifier =  ((double)Math.round(durabilityModifier * 100)) / 100;
								}
								
								EconomyResponse purchasePaid = GBShopper.economy.depositPlayer(player.getName(), (sellAmount * _gbPlugin.gbsHelpers.getItemSellPrice(itemID) * durabilityModifier));
								
								if (purchasePaid.transactionSuccess()) {
									player.getInventory().clear(player.getInventory().getHeldItemSlot());
									_gbPlugin.informPlayer(player, "You sold " + ChatColor.GRAY + sellAmount + (durabilityModifier < 1 ? " used" : "") +  " " + itemName + ChatColor.WHITE + ", earning " + ChatColor.YELLOW + GBShopper.economy.format(sellAmount * _gbPlugin.gbsHelpers.getItemSellPrice(itemID) * durabilityModifier));
								} else {
									_gbPlugin.logLine(ChatColor.GREEN + _gbPlugin.getDescription().getName() + ChatColor.RED + " ERROR!" + ChatColor.WHITE + " processing order, please alert an admin");
									_gbPlugin.informPlayer(player, ChatColor.RED + " ERROR!" + ChatColor.WHITE + " processing order, please alert an admin");
								}
							} else {
								_gbPlugin.informPlayer(player, ChatColor.GRAY + itemName + ChatColor.WHITE + " can not be sold to the shop.");
							}
							
							return true;
						} else if (args.length >= 2) {
							int itemID = _gbPlugin.gbsHelpers.getItemID(args[1]);
							String itemName = _gbPlugin.gbsHelpers.getItemName(args[1]);
							
							PlayerInventory playerInventory = player.getInventory();
							
							if (_gbPlugin.gbsHelpers.itemAvailableToSell(itemID)) {
								int sellAmount = Material.getMaterial(itemID).getMaxStackSize();
								
								if (args.length > 2) {
									if (_gbPlugin.gbsHelpers.isNumeric(args[2])) {
										sellAmount = Integer.parseInt(args[2]);
									} else if (args[2].equalsIgnoreCase("all")) {
										sellAmount = 0;
									} else {
										_gbPlugin.informPlayer(player, "Invalid amount specified");
										return true;
									}
									
									if (sellAmount < 0) {
										_gbPlugin.informPlayer(player, "You must sell at least 1 " + ChatColor.GRAY + itemName);
										return true;
									}
								}
								
								HashMap<Integer, ItemStack> itemStacks = playerInventory.all(itemID);
								
								if (itemStacks.size() > 0) {
									int totalItemCount = 0;
									
									for (Map.Entry<Integer, ItemStack> itemStack : itemStacks.entrySet()) {
										totalItemCount += itemStack.getValue().getAmount();
									}
									
									if (sellAmount == 0) {
										sellAmount = totalItemCount;
									}
									
									if (totalItemCount < sellAmount) {
										_gbPlugin.informPlayer(player, "You do not have " + ChatColor.GRAY + sellAmount + " " + itemName);
										return true;
									} else {
										Double amountToPay = 0.0;
										boolean usedItem = false;
										int itemsSold = 0;
										List<Integer> slotsToClear = new ArrayList<Integer>();
										
										for (Map.Entry<Integer, ItemStack> itemStack : itemStacks.entrySet()) {
											if ((itemsSold + itemStack.getValue().getAmount()) > sellAmount) {
												itemStack.getValue().setAmount(itemStack.getValue().getAmount() - (sellAmount - itemsSold));

												amountToPay += ((sellAmount - itemsSold) * _gbPlugin.gbsHelpers.getItemSellPrice(itemID));
												itemsSold = sellAmount;
											} else {
												itemsSold += itemStack.getValue().getAmount();

												if (Material.getMaterial(itemID).getMaxDurability() > 0) {
													double durabilityModifier = 1;
													
													durabilityModifier = (1 - Short.valueOf(itemStack.getValue().getDurability()).doubleValue() / Short.valueOf(itemStack.getValue().getType().getMaxDurability()).doubleValue());
													durabilityModifier =  ((double)Math.round(durabilityModifier * 100)) / 100;
													
													amountToPay += (itemStack.getValue().getAmount() * _gbPlugin.gbsHelpers.getItemSellPrice(itemID)) * durabilityModifier;
													
													if (durabilityModifier < 1) {
														usedItem = true;
													}
												} else {
													amountToPay += (itemStack.getValue().getAmount() * _gbPlugin.gbsHelpers.getItemSellPrice(itemID));
												}
												
												slotsToClear.add(itemStack.getKey());
											}
											
											if (itemsSold == sellAmount) {
												break;
											}
										}
										
										for (Integer slot : slotsToClear) {
											playerInventory.clear(slot);
										}
										
										EconomyResponse purchasePaid = GBShopper.economy.depositPlayer(player.getName(), amountToPay);
										
										if (purchasePaid.transactionSuccess()) {
											_gbPlugin.informPlayer(player, "You sold " + ChatColor.GRAY + sellAmount + (usedItem ? " used" : "" ) + " " + itemName + ChatColor.WHITE + ", " +
													"earning " + ChatColor.YELLOW + GBShopper.economy.format(amountToPay));
											
											player.updateInventory();
										} else {
											_gbPlugin.logLine(ChatColor.RED + "ERROR!" + ChatColor.WHITE + " processing order, please alert an admin");
											_gbPlugin.informPlayer(player, ChatColor.RED + "ERROR!" + ChatColor.WHITE + " processing order, please alert an admin");
										}
										
										return true;
									}
								} else {
									if (sellAmount == 0) {
										_gbPlugin.informPlayer(player, "You do not have any " + ChatColor.GRAY + itemName);
									} else {
										_gbPlugin.informPlayer(player, "You do not have " + ChatColor.GRAY + sellAmount + " " + itemName);
									}
								}
							} else {
								_gbPlugin.informPlayer(player, ChatColor.GRAY + itemName + ChatColor.WHITE + " can not be sold to the shop.");
								return true;
							}
							
							return true;
						}
					} else if (args[0].equalsIgnoreCase("price") && player != null) {
						int itemID = -1;
						String itemName = "";
						
						if (args.length == 2) {
							itemID = _gbPlugin.gbsHelpers.getItemID(args[1]);
							itemName = _gbPlugin.gbsHelpers.getItemName(args[1]);
						} else {
							if (player.getItemInHand() == null || player.getItemInHand().getTypeId() == 0) {
								showHelpToPlayer(player);
								return true;
							}
							
							itemID = player.getItemInHand().getTypeId();
							itemName = _gbPlugin.gbsHelpers.getItemName(String.valueOf(itemID));
						}
	
						if (_gbPlugin.gbsHelpers.itemAvailable(itemID)) {
							String priceCheckReply = ChatColor.GRAY + itemName + ChatColor.WHITE;
							if (_gbPlugin.gbsHelpers.itemAvailableToSell(itemID)) {
								priceCheckReply += " sells for " + ChatColor.YELLOW + GBShopper.economy.format(_gbPlugin.gbsHelpers.getItemSellPrice(itemID)) + ChatColor.WHITE;
							}
							if (_gbPlugin.gbsHelpers.itemAvailableForPurchase(itemID)) {
								priceCheckReply += (_gbPlugin.gbsHelpers.itemAvailableToSell(itemID) ? " and" : "") + " costs " + ChatColor.YELLOW + GBShopper.economy.format(_gbPlugin.gbsHelpers.getItemBuyPrice(itemID)) + ChatColor.WHITE + "."; 
							}
							
							_gbPlugin.informPlayer(player, priceCheckReply);
							
							if (Collections.frequency(_gbPlugin.itemAliases.values(), itemID) > 1) {
								List<String> aliases = new LinkedList<String>();
								
								for (Map.Entry<String, Integer> alias : _gbPlugin.itemAliases.entrySet()) {
									if (alias.getValue().intValue() == itemID) {
										aliases.add(alias.getKey());
									}
								}
								
								Collections.sort(aliases);
								priceCheckReply = ChatColor.DARK_GREEN + "Aliases: " + ChatColor.WHITE;
								
								for (Iterator<String> aliasIterator = aliases.iterator(); aliasIterator.hasNext(); ) {
									priceCheckReply += ChatColor.GRAY + _gbPlugin.gbsHelpers.upperCaseFirstLetter(aliasIterator.next()) + ChatColor.WHITE + ", ";
								}
								
								priceCheckReply = priceCheckReply.replaceAll(", $", "");
								player.sendMessage(priceCheckReply);
							}
						} else {
							_gbPlugin.informPlayer(player, ChatColor.GRAY + itemName + ChatColor.WHITE + " is not available in the shop");
						}
					
						return true;
					} else if (args[0].equalsIgnoreCase("list") && player != null) {
						int pageSize = _gbPlugin.getConfig().getInt("config.inventoryPageLenght", 7);
						SortedMap<String, Integer> itemsInShop = new TreeMap<String, Integer> (_gbPlugin.itemsInShop);
						
						if (args.length >= 2 && !_gbPlugin.gbsHelpers.isNumeric(args[1])) {
							if (args[1].length() < 3) {
								_gbPlugin.informPlayer(player, "The search term must be 3 characters or longer");
								return true;
							}
							
							String searchTerm = args[1].toLowerCase();
							
							for (Iterator<Map.Entry<String, Integer>> itemIterator = itemsInShop.entrySet().iterator(); itemIterator.hasNext(); ) {
								Map.Entry<String, Integer> item = itemIterator.next();
								
								if (item.getKey().toLowerCase().indexOf(searchTerm) == -1) {
									itemIterator.remove();
								}
							}

							for (Map.Entry<String, Integer> alias : _gbPlugin.itemAliases.entrySet()) {
								if (alias.getKey().indexOf(searchTerm) != -1) {
									itemsInShop.put(Material.getMaterial(alias.getValue().intValue()).name(), alias.getValue());
								}
							}
						}
						
						if (itemsInShop.size() > pageSize) {
							int currentPage = 1;
							
							if (_gbPlugin.gbsHelpers.isNumeric(args[args.length - 1])) {
								currentPage = Integer.parseInt(args[args.length - 1]);
							}
							
							if (currentPage < 1) {
								currentPage = 1;
							} else if (currentPage > (int) Math.ceil((double) itemsInShop.size() / (double) pageSize)) {
								currentPage = (int) Math.ceil((double) itemsInShop.size() / (double) pageSize);
							}
							
							_gbPlugin.informPlayer(player, "Shop inventory");
							
							int currentItem = 0;
							
							for (Map.Entry<String, Integer> item : itemsInShop.entrySet()) {
								if (currentItem < (currentPage - 1) * pageSize) {
									currentItem++;
									continue;
								}
								
								String itemLine = ChatColor.GRAY + _gbPlugin.gbsHelpers.upperCaseFirstLetter(item.getKey()) + ChatColor.WHITE;
								
								if (Collections.frequency(_gbPlugin.itemAliases.values(), item.getValue()) > 1) {
									itemLine += ", alias(es)";
								}
								
								if (_gbPlugin.gbsHelpers.itemAvailableToSell(item.getValue())) {
									itemLine += ", can sell";
								}
								
								if (_gbPlugin.gbsHelpers.itemAvailableForPurchase(item.getValue())) {
									itemLine += ", can buy";
								}
								
								_gbPlugin.informPlayer(player, itemLine, false);
								
								currentItem++;
								
								if (currentItem >= (currentPage * pageSize)) {
									break;
								}
							}
							
							_gbPlugin.informPlayer(player, "Page " + ChatColor.YELLOW + currentPage + ChatColor.WHITE + " of " + ChatColor.YELLOW + (int) Math.ceil((double) itemsInShop.size() / (double) pageSize));
							return true;
						} else {
							_gbPlugin.informPlayer(player, "Shop inventory");
							
							if (itemsInShop.size() == 0) {
								if(_gbPlugin.itemsInShop.size() == 0) {
									_gbPlugin.informPlayer(player, "The shop is empty, go figure");
								} else {
									_gbPlugin.informPlayer(player, "The search term " + ChatColor.GRAY + args[1] + ChatColor.WHITE + " gave no results");
								}
								return true;
							}
							
							for (Map.Entry<String, Integer> item : itemsInShop.entrySet()) {
								String itemLine = ChatColor.GRAY + item.getKey() + ChatColor.WHITE;
								
								if (Collections.frequency(_gbPlugin.itemAliases.values(), item.getValue()) > 1) {
									itemLine += ", alias(es)";
								}
								
								if (_gbPlugin.gbsHelpers.itemAvailableToSell(item.getValue())) {
									itemLine += ", can sell";
								}
								
								if (_gbPlugin.gbsHelpers.itemAvailableForPurchase(item.getValue())) {
									itemLine += ", can buy";
								}
								
								_gbPlugin.informPlayer(player, itemLine, false);
							}
							
							return true;
						}
					} else if (args[0].equalsIgnoreCase("removesign") && player != null) {
						Block targetBlock = player.getTargetBlock(null, 100);
						
						if (targetBlock.getType() != Material.SIGN_POST && targetBlock.getType() != Material.WALL_SIGN) {
							_gbPlugin.informPlayer(player, "You are not looking at a sign");
							return true;
						}
						
						Sign clickedSign = (Sign) targetBlock.getState();
						
						if (clickedSign.getLine(0).equalsIgnoreCase("[gbshop]")) {
							targetBlock.breakNaturally();
							_gbPlugin.informPlayer(player, "Shop dismantled");
						} else {
							_gbPlugin.informPlayer(player, "The sign you are looking at is not a shop");
						}
						return true;
					} else if (args[0].equalsIgnoreCase("help") && player != null) {
						if (args.length == 2) {
							showHelpToPlayer(player, args[1]);
						} else {
							showHelpToPlayer(player);
						}
						return true;
					}
				}
				
				showHelpToPlayer(player);
				
        		return true;
    		} else {
        		showHelpToPlayer(player);

				return true;
    		}
		}
        
		return false;
	}
	
	private void showHelpToPlayer(Player player) {
		showHelpToPlayer(player, "");
	}
	
	private void showHelpToPlayer(Player player, String helpTopic) {
		if (helpTopic.equalsIgnoreCase("list")) {
			_gbPlugin.informPlayer(player, "Help for " + ChatColor.YELLOW + "/gbs list" + ChatColor.GOLD + " [SEARCH] [PAGE]");
			player.sendMessage("Lists items available in the shop.");
			player.sendMessage(ChatColor.LIGHT_PURPLE + "Examples:");
			player.sendMessage(ChatColor.YELLOW + "list" + ChatColor.WHITE + ": Shows list.");
			player.sendMessage(ChatColor.YELLOW + "list 3" + ChatColor.WHITE + ": Shows list, page 3.");
			player.sendMessage(ChatColor.YELLOW + "list dia" + ChatColor.WHITE + ": Shows items containing dia.");
			player.sendMessage(ChatColor.YELLOW + "list dia 2" + ChatColor.WHITE + ": Shows items containing dia, page 2.");
		} else if (helpTopic.equalsIgnoreCase("buy")) {
			_gbPlugin.informPlayer(player, "Help for " + ChatColor.YELLOW + "/gbs buy" + ChatColor.GOLD + " <ID/NAME> [AMOUNT]");
			player.sendMessage("Buys item(s) from the shop.");
			player.sendMessage(ChatColor.LIGHT_PURPLE + "Examples:");
			player.sendMessage(ChatColor.YELLOW + "buy stone" + ChatColor.WHITE + ": Buys a stack (64) of stone.");
			player.sendMessage(ChatColor.YELLOW + "buy seeds 96" + ChatColor.WHITE + ": Buys 96 seeds.");
			player.sendMessage(ChatColor.YELLOW + "buy 3 32" + ChatColor.WHITE + ": Buys 32 of itemid 3 (dirt).");
			player.sendMessage("Not specifying amount buys a stack of item");
		} else if (helpTopic.equalsIgnoreCase("sell")) {
			_gbPlugin.informPlayer(player, "Help for " + ChatColor.YELLOW + "/gbs sell" + ChatColor.GOLD + " <ID/NAME/HAND> [AMOUNT]");
			player.sendMessage("Sells item(s) to the shop.");
			player.sendMessage(ChatColor.LIGHT_PURPLE + "Examples:");
			player.sendMessage(ChatColor.YELLOW + "sell stone" + ChatColor.WHITE + ": Sells a stack (64) of stone.");
			player.sendMessage(ChatColor.YELLOW + "sell seeds 96" + ChatColor.WHITE + ": Sells 96 seeds.");
			player.sendMessage(ChatColor.YELLOW + "sell 3 32" + ChatColor.WHITE + ": Sells 32 of itemid 3 (dirt).");
			player.sendMessage(ChatColor.YELLOW + "sell dirt 0" + ChatColor.WHITE + ": Sell all dirt in inventory.");
			player.sendMessage(ChatColor.YELLOW + "sell hand" + ChatColor.WHITE + ": Sell item held in hand.");
			player.sendMessage(ChatColor.YELLOW + "sell hand 0" + ChatColor.WHITE + ": Sell all of held item in inventory.");
		} else if (helpTopic.equalsIgnoreCase("price")) {
			_gbPlugin.informPlayer(player, "Help for " + ChatColor.YELLOW + "/gbs price" + ChatColor.GOLD + " [ID/NAME]");
			player.sendMessage("Gets the buy/sell prices and alias list for an item.");
			player.sendMessage(ChatColor.LIGHT_PURPLE + "Examples:");
			player.sendMessage(ChatColor.YELLOW + "price stone" + ChatColor.WHITE + ": Get buy/sell price for stone.");
			player.sendMessage(ChatColor.YELLOW + "price" + ChatColor.WHITE + ": Show price for item held in hand.");
		} else if (helpTopic.equalsIgnoreCase("chattrade") && _gbPlugin.getConfig().getBoolean("config.allowChatTrades", false)) {
			_gbPlugin.informPlayer(player, "Help for chattrade");
			player.sendMessage("Chattrade is a feature that enables you to shop using chat commands.");
			player.sendMessage("The prefix for chattrade is " + ChatColor.YELLOW + _gbPlugin.getConfig().getString("config.chatTradePrefix"));
			player.sendMessage(ChatColor.LIGHT_PURPLE + "Examples:");
			player.sendMessage(ChatColor.YELLOW + _gbPlugin.getConfig().getString("config.chatTradePrefix") + "<ITEMNAME>" + ChatColor.WHITE + ": Buys a stack of itemname.");
			player.sendMessage(ChatColor.YELLOW + _gbPlugin.getConfig().getString("config.chatTradePrefix") + "<ITEMNAME> 96" + ChatColor.WHITE + ": Buys 96 of itemname.");
			player.sendMessage(ChatColor.YELLOW + _gbPlugin.getConfig().getString("config.chatTradePrefix") + "<ITEMNAME> buy 96" + ChatColor.WHITE + ": Buys 96 of itemname.");
			player.sendMessage(ChatColor.YELLOW + _gbPlugin.getConfig().getString("config.chatTradePrefix") + "<ITEMNAME> sell 32" + ChatColor.WHITE + ": Sells 32 of itemname.");
			player.sendMessage(ChatColor.YELLOW + _gbPlugin.getConfig().getString("config.chatTradePrefix") + "<ITEMNAME> sell 0" + ChatColor.WHITE + ": Sell all in inventory of itemname.");
		} else if (helpTopic.equalsIgnoreCase("removesign")) {
			_gbPlugin.informPlayer(player, "Help for " + ChatColor.YELLOW + "/gbs removesign");
			player.sendMessage("Removes [gbshop] sign");
			player.sendMessage(ChatColor.LIGHT_PURPLE + "Examples:");
			player.sendMessage(ChatColor.YELLOW + "removesign" + ChatColor.WHITE + ": Remove [gbshop] sign you are looking at.");
		} else {
			_gbPlugin.informPlayer(player, "help, you have access to the following commands");

			if (player.hasPermission("gbshopper.admin")){
				player.sendMessage(ChatColor.YELLOW + "reloadconfig" + ChatColor.WHITE +  ": Reloads config file from disk");
			}
			
			if (player.hasPermission("gbshopper.user") && player != null) {
				player.sendMessage(ChatColor.YELLOW + "list" + ChatColor.GOLD + " [SEARCH] [PAGE]");
			}
			
			if (player.hasPermission("gbshopper.user") && player != null) {
				player.sendMessage(ChatColor.YELLOW + "buy" + ChatColor.GOLD + " <ID/NAME> [AMOUNT]");
			}
			
			if (player.hasPermission("gbshopper.user") && player != null) {
				player.sendMessage(ChatColor.YELLOW + "sell" + ChatColor.GOLD + " <ID/NAME/HAND> [AMOUNT]");
			}
			
			if (player.hasPermission("gbshopper.user") && player != null) {
				player.sendMessage(ChatColor.YELLOW + "price" + ChatColor.GOLD + " [ID/NAME]");
			}
			
			if (player.hasPermission("gbshopper.user") && _gbPlugin.getConfig().getBoolean("config.allowChatTrades", false) && player != null) {
				player.sendMessage(ChatColor.YELLOW + "chattrade" + ChatColor.WHITE + ", prefix " + _gbPlugin.getConfig().getString("config.chatTradePrefix"));
			}
			
			if (player.hasPermission("gbshopper.user") && player != null) {
				player.sendMessage(ChatColor.YELLOW + "removesign");
			}
			
			player.sendMessage("Use " + ChatColor.LIGHT_PURPLE + "help <command>" + ChatColor.WHITE + " for further help");
		}
	}
}
