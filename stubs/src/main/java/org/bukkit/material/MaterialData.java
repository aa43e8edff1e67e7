// Stand-in for the Bukkit API (org.bukkit.material.MaterialData): an item type with its data value.
package org.bukkit.material;

import org.bukkit.Material;

public class MaterialData {
    private final int type;
    private byte data;

    public MaterialData(int type, byte data) {
        this.type = type;
        this.data = data;
    }

    public byte getData() {
        return data;
    }

    public Material getItemType() {
        return Material.getMaterial(type);
    }

    @Override
    public String toString() {
        return getItemType() + "(" + data + ")";
    }
}
