// Stand-in for CraftBukkit: a player's 36 slots, the first nine of them the hotbar; an empty hand is AIR.
package org.bukkit.craftbukkit;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class CraftPlayerInventory extends CraftInventory implements PlayerInventory {
    private int heldSlot;

    public CraftPlayerInventory() {
        super(36);
    }

    public ItemStack getItemInHand() {
        ItemStack item = getItem(heldSlot);
        return item == null ? new ItemStack(0, 0) : item;
    }

    public int getHeldItemSlot() {
        return heldSlot;
    }

    void setHeldItemSlot(int slot) {
        this.heldSlot = slot;
    }
}
