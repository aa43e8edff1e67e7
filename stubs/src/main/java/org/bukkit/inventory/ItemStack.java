// Stand-in for the Bukkit API (org.bukkit.inventory.ItemStack): a stack of an old numeric-id item.
// As in the old API, the data value of an item is its durability (damage) field.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.material.MaterialData;

public class ItemStack implements Cloneable {
    private int type;
    private int amount;
    private short durability;

    public ItemStack(int type) {
        this(type, 1);
    }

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

    public ItemStack(Material type) {
        this(type.getId(), 1);
    }

    public ItemStack(Material type, int amount) {
        this(type.getId(), amount);
    }

    public ItemStack(Material type, int amount, short damage) {
        this(type.getId(), amount, damage);
    }

    public int getTypeId() {
        return type;
    }

    public void setTypeId(int type) {
        this.type = type;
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

    public void setDurability(short durability) {
        this.durability = durability;
    }

    public MaterialData getData() {
        return new MaterialData(type, (byte) durability);
    }

    public void setData(MaterialData data) {
        this.durability = data.getData();
    }

    public int getMaxStackSize() {
        Material material = getType();
        return material == null ? 64 : material.getMaxStackSize();
    }

    @Override
    public ItemStack clone() {
        return new ItemStack(type, amount, durability);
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
