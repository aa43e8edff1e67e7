package dk.syrara.flyvehest.gbshopper;

import org.bukkit.Material;

public class GBShopperHelperFunctions {
    // Reference to plugin instance
    private GBShopper _gbPlugin;

    // Constructor, requires a reference to the plugin instance
    public GBShopperHelperFunctions(GBShopper plugin) {
        _gbPlugin = plugin;
    }

    // Check if a string is numeric or not
    public boolean isNumeric(String input) {
        try {
            Integer.parseInt(input);
            return true;
        } catch(NumberFormatException e) { return false; }
    }

    // Make the first letter of an item name uppercase, and the rest of the letters lowercase
    public String upperCaseFirstLetter(String toBeUppered) {
        // The input must have at least one character. For example, "DIAMOND_SWORD" becomes
        // "Diamond_sword".
        return toBeUppered.substring(0,1).toUpperCase() + toBeUppered.substring(1).toLowerCase();
    }

    // Get the item ID based on description / alias or straight ID
    public Integer getItemID(String itemDescriptor) {
        // Numeric text is returned as is, without checking that such an item exists. -1 means the
        // name or alias is unknown.
        if (isNumeric(itemDescriptor)) {
            return Integer.parseInt(itemDescriptor);
        } else {
            if (_gbPlugin.itemAliases.containsKey(itemDescriptor)) {
                return _gbPlugin.itemAliases.get(itemDescriptor);
            } else return -1;
        }
    }

    // Get the item name based on ID
    public String getItemName(String itemDescriptor) {
        // Only numeric descriptors are resolved. Names are just re-cased, and an unknown ID gives
        // "Unknown".
        if (isNumeric(itemDescriptor)) {
            Integer itemID = getItemID(itemDescriptor);
            if (itemID != -1) {
                try {
                    return upperCaseFirstLetter(Material.getMaterial(itemID).name());
                } catch (Exception e) {
                    return "Unknown";
                }
            } else return "Unknown";
        } else return upperCaseFirstLetter(itemDescriptor);
    }

    // Get the buy price for 1 item of the type specified by itemID
    public Double getItemBuyPrice(Integer itemID) {
        // Items without a configured price default to 1000000000.
        return _gbPlugin.getConfig().getDouble("itemprices." + itemID + ".price", 1000000000);
    }

    // Get the sell price for 1 item of the type specified by itemID
    public Double getItemSellPrice(Integer itemID) {
        // Unit price times config.sellModifier (default 1). For example, a price of 10 with a
        // modifier of 0.5 gives 5.
        return _gbPlugin.getConfig().getDouble("itemprices." + itemID + ".price", 1000000000) * _gbPlugin.getConfig().getDouble("config.sellModifier", 1);
    }

    // Check if the item can be bought or sold at all
    public boolean itemAvailable(Integer itemID) {
        // Requires a price and at least one of allowsell or allowbuy, both of which default to
        // false.
        if (_gbPlugin.getConfig().contains("itemprices." + itemID + ".price") && (_gbPlugin.getConfig().getBoolean("itemprices." + itemID + ".allowsell",false) || _gbPlugin.getConfig().getBoolean("itemprices." + itemID + ".allowbuy", false))) {
            return true;
        } else return false;
    }

    // Check if item available to sell
    public boolean itemAvailableToSell(Integer itemID) {
        if (_gbPlugin.getConfig().contains("itemprices." + itemID + ".price") && (_gbPlugin.getConfig().getBoolean("itemprices." + itemID + ".allowsell",false))) {
            return true;
        } else return false;
    }

    // Check if item available for purchase
    public boolean itemAvailableForPurchase(Integer itemID) {
        if (_gbPlugin.getConfig().contains("itemprices." + itemID + ".price") && (_gbPlugin.getConfig().getBoolean("itemprices." + itemID + ".allowbuy", false))) {
            return true;
        } else return false;        
    }
}
