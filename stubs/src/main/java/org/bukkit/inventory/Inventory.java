// Stand-in for the Bukkit API (org.bukkit.inventory.Inventory): the host server implements it.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {
    int getSize();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    ItemStack[] getContents();

    int firstEmpty();

    HashMap<Integer, ItemStack> all(int typeId);

    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    void clear(int index);
}
