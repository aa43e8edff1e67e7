// Stand-in for CraftBukkit: an inventory of slots; an empty slot is null, and stacks are the ones stored.
package org.bukkit.craftbukkit;

import java.util.HashMap;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class CraftInventory implements Inventory {
    protected final ItemStack[] slots;

    public CraftInventory(int size) {
        this.slots = new ItemStack[size];
    }

    public int getSize() {
        return slots.length;
    }

    public ItemStack getItem(int index) {
        return slots[index];
    }

    /**
     * Stores the given stack itself, so later changes to it show in the slot, unlike CraftBukkit,
     * which stores a copy.
     */
    public void setItem(int index, ItemStack item) {
        slots[index] = item == null || item.getTypeId() == 0 ? null : item;
    }

    public ItemStack[] getContents() {
        return slots.clone();
    }

    public int firstEmpty() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                return i;
            }
        }
        return -1;
    }

    public HashMap<Integer, ItemStack> all(int typeId) {
        HashMap<Integer, ItemStack> found = new HashMap<Integer, ItemStack>();
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].getTypeId() == typeId) {
                found.put(i, slots[i]);
            }
        }
        return found;
    }

    /** Tops up stacks of the same item first, then fills empty slots; returns what did not fit. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<Integer, ItemStack>();
        for (int n = 0; n < items.length; n++) {
            ItemStack item = items[n];
            int left = item.getAmount();
            int max = item.getMaxStackSize();
            for (int i = 0; i < slots.length && left > 0; i++) {
                ItemStack slot = slots[i];
                // Stacks match by type id and durability only, unlike CraftBukkit, which also
                // compares item meta.
                if (slot != null && slot.getTypeId() == item.getTypeId() && slot.getDurability() == item.getDurability()
                        && slot.getAmount() < max) {
                    int moved = Math.min(left, max - slot.getAmount());
                    slot.setAmount(slot.getAmount() + moved);
                    left -= moved;
                }
            }
            while (left > 0 && firstEmpty() >= 0) {
                int moved = Math.min(left, max);
                slots[firstEmpty()] = new ItemStack(item.getTypeId(), moved, item.getDurability());
                left -= moved;
            }
            if (left > 0) {
                leftover.put(n, new ItemStack(item.getTypeId(), left, item.getDurability()));
            }
        }
        return leftover;
    }

    public void clear(int index) {
        slots[index] = null;
    }
}
