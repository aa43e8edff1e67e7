package dk.syrara.flyvehest.gbshopper;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class SignInteractionListener implements Listener {
    // Reference to plugin instance
    private GBShopper _gbPlugin;

    public SignInteractionListener(GBShopper plugin) {
        _gbPlugin = plugin;
    }

    @EventHandler
    public void onPlayerInteraction(PlayerInteractEvent event) {
        Block clickedBlock = event.getClickedBlock();

        // getClickedBlock is null for clicks on air. Only wall signs and sign posts are handled.
        if (clickedBlock != null && (clickedBlock.getType() == Material.WALL_SIGN || clickedBlock.getType() == Material.SIGN_POST)) {
            // Clicked block is a sign, check if it is a shop sign
            Sign clickedSign = (Sign)clickedBlock.getState();
            // Only signs whose first line is the [gbshop] tag, in any case, act as shops.
            if (clickedSign.getLine(0).equalsIgnoreCase("[gbshop]")) {
                String itemName = clickedSign.getLine(1);
                // A left click sells to the shop and a right click buys from it.
                if (event.getAction() == Action.LEFT_CLICK_BLOCK) {
                    if (itemName.equalsIgnoreCase("item(s) in hand")) {
                        _gbPlugin.getServer().dispatchCommand(event.getPlayer(), "gbshopper sell hand");
                    } else {
                        // Get amount to sell
                        int sellAmount = -1;
                        // "All" is sent as amount 0. Any other third line must be an integer, or
                        // parseInt throws.
                        if (clickedSign.getLine(2).equalsIgnoreCase("all")) sellAmount = 0; else sellAmount = Integer.parseInt(clickedSign.getLine(2));
                        _gbPlugin.getServer().dispatchCommand(event.getPlayer(), "gbshopper sell " + itemName + " " + sellAmount);
                    }
                } else if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
                    // Hand signs and "All" signs work only for selling.
                    if (itemName.equalsIgnoreCase("item(s) in hand") || clickedSign.getLine(2).equalsIgnoreCase("all")) {
                        _gbPlugin.informPlayer(event.getPlayer(), "This sign can only be sold to");
                    } else {
                        int buyAmount = Integer.parseInt(clickedSign.getLine(2));
                        _gbPlugin.getServer().dispatchCommand(event.getPlayer(), "gbshopper buy " + itemName + " " + buyAmount);
                    }
                    // Cancel the right-click interaction
                    event.setCancelled(true);
                }
            }
        }
    }

    @EventHandler
    public void onSignChange(SignChangeEvent event) {
        String firstLine = event.getLine(0);
        if (firstLine.equalsIgnoreCase("[gbshop]")) {
            // "hand" maps to item ID 0. Names, aliases and IDs otherwise go through getItemID,
            // where -1 means unknown.
            int itemID = -1;

            if (event.getLine(1).equalsIgnoreCase("hand")) itemID = 0; else itemID = _gbPlugin.gbsHelpers.getItemID(event.getLine(1)); 
            if (itemID > -1) {
                String itemName = _gbPlugin.gbsHelpers.getItemName(event.getLine(1));
                // The default amount is one full stack of the item.
                Integer itemAmount = Material.getMaterial(itemID).getMaxStackSize();
                if (event.getLine(2) != "") {
                    // A non-negative number replaces the default and "all" sets 0. Any other text
                    // keeps the stack size.
                    if (_gbPlugin.gbsHelpers.isNumeric(event.getLine(2))) {
                        Integer playerSpecifiedAmount = Integer.parseInt(event.getLine(2));
                        if (playerSpecifiedAmount > -1) itemAmount = playerSpecifiedAmount;
                    } else if (event.getLine(2).equalsIgnoreCase("all")) itemAmount = 0;
                }

                // Update sign with item name and amount
                event.setLine(1, itemName);

                // Hand signs keep their third line as typed.
                if (itemID == 0) event.setLine(1, "Item(s) in hand");                
                else if (itemAmount == 0) event.setLine(2, "All"); else event.setLine(2, String.valueOf(itemAmount));

                // Get buy and sell price
                String signPriceLine = "";
                // Hand and "All" signs show "S: ?" because the total depends on what is sold.
                if (itemID == 0) {
                    signPriceLine = "S: ?";
                } else {
                    if (itemAmount == 0) {
                        if (_gbPlugin.gbsHelpers.itemAvailableToSell(itemID)) {
                            signPriceLine += "S: ?";
                        } else {
                            // Overwriting the tag line means clicks on this sign are no longer
                            // treated as a shop. The event is not cancelled, so the sign itself
                            // stays.
                            event.setLine(0, "Not sellable");
                            _gbPlugin.informPlayer(event.getPlayer(), "Item is not sellable");
                            return;
                        }
                    } else {
                        // Totals are the amount times the unit price. For example, 64 × 2.5 gives
                        // 160.0 before formatting.
                        if (_gbPlugin.gbsHelpers.itemAvailableToSell(itemID) && _gbPlugin.gbsHelpers.itemAvailableForPurchase(itemID)) {
                            // Buy / sell sign
                            signPriceLine += String.valueOf(itemAmount * _gbPlugin.gbsHelpers.getItemSellPrice(itemID)).replaceAll(".0", "") + " / " + String.valueOf(itemAmount * _gbPlugin.gbsHelpers.getItemBuyPrice(itemID)).replaceAll(".0", "");
                        } else if (_gbPlugin.gbsHelpers.itemAvailableToSell(itemID)) {
                            // Sell only sign
                            signPriceLine += "S: " + String.valueOf(itemAmount * _gbPlugin.gbsHelpers.getItemSellPrice(itemID)).replaceAll(".0", "");
                        } else if (_gbPlugin.gbsHelpers.itemAvailableForPurchase(itemID)) {
                            // Buy only sign
                            signPriceLine += "B: " + String.valueOf(itemAmount * _gbPlugin.gbsHelpers.getItemBuyPrice(itemID)).replaceAll(".0", "");
                        } else {
                            // Clears the amount as well, since the sign will not trade.
                            event.setLine(0, "Not tradeable");
                            event.setLine(2, "");
                            _gbPlugin.informPlayer(event.getPlayer(), "Item not tradeable");
                            return;
                        }
                    }
                }
                // The price line is written only once every availability check has passed.
                event.setLine(3, signPriceLine);
                // Event not cancelled, so sign will stay
                _gbPlugin.informPlayer(event.getPlayer(), "Shop created");
            } else {
                // The tag is replaced so the sign is not treated as a shop.
                event.setLine(0, "Unknown item");
                _gbPlugin.informPlayer(event.getPlayer(), "Unknown item, shop not created");
            }
        }
    }
}
