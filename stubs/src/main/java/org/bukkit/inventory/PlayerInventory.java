// Stand-in for the Bukkit API (org.bukkit.inventory.PlayerInventory): the host server implements it.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
    ItemStack getItemInHand();

    int getHeldItemSlot();
}
