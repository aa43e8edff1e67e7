// Stand-in for the Bukkit API (org.bukkit.inventory.ItemStack): a stack of an old numeric-id item.
// As in the old API, the data value of an item is its durability (damage) field.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.material.MaterialData;

public class ItemStack {
    private int type;
    private int amount;
    private short durability;

    public ItemStack(int type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(int type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        this.durability = damage;
    }

    public ItemStack(int type, int amount, short damage, Byte data) {
        this(type, amount, data != null ? (short) (data & 0xff) : damage);
    }

    public ItemStack(Material type, int amount) {
        this(type.getId(), amount);
    }

    public int getTypeId() {
        return type;
    }

    public Material getType() {
        return Material.getMaterial(type);
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public short getDurability() {
        return durability;
    }

    public MaterialData getData() {
        return new MaterialData(type, (byte) durability);
    }

    public int getMaxStackSize() {
        Material material = getType();
        // An unknown type gives 64 in this stub, unlike Bukkit, which returns -1.
        return material == null ? 64 : material.getMaxStackSize();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ItemStack)) {
            return false;
        }
        ItemStack other = (ItemStack) obj;
        return type == other.type && amount == other.amount && durability == other.durability;
    }

    @Override
    public int hashCode() {
        return (type * 31 + amount) * 31 + durability;
    }

    @Override
    public String toString() {
        Material material = getType();
        return "ItemStack{" + (material == null ? String.valueOf(type) : material.name()) + " x " + amount
                + (durability != 0 ? ", data " + durability : "") + "}";
    }
}
