// Stand-in for the Bukkit API (org.bukkit.block.Chest): the host server implements it.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public interface Chest extends BlockState {
    Inventory getInventory();
}
