// Stand-in for CraftBukkit: the one world of the stand-in server, a map of the blocks that are not air.
package org.bukkit.craftbukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

public class CraftWorld implements World {
    /** What the world holds at one spot: type, data, and a sign's lines or a chest's inventory. */
    static final class BlockData {
        int type;
        byte data;
        String[] lines;
        CraftInventory inventory;
    }

    private final String name;
    private final Map<String, BlockData> blocks = new HashMap<String, BlockData>();

    public CraftWorld(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new CraftBlock(this, x, y, z);
    }

    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    BlockData data(int x, int y, int z) {
        return blocks.get(x + "," + y + "," + z);
    }

    /** Sets a block with no event; a sign starts blank and a chest empty. */
    void setBlock(int x, int y, int z, int type, byte data) {
        String key = x + "," + y + "," + z;
        if (type == 0) {
            blocks.remove(key);
            return;
        }
        BlockData block = new BlockData();
        block.type = type;
        block.data = data;
        if (type == Material.SIGN_POST.getId() || type == Material.WALL_SIGN.getId()) {
            block.lines = new String[] {"", "", "", ""};
        } else if (type == Material.CHEST.getId()) {
            block.inventory = new CraftInventory(27);
        }
        blocks.put(key, block);
    }
}
