// Stand-in for CraftBukkit: a copy of a block taken by getState(); update() writes it back while the
// block is still of the same type. A chest's inventory is the block's own, as on a real server.
package org.bukkit.craftbukkit;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.inventory.Inventory;

public class CraftBlockState implements BlockState {
    protected final CraftBlock block;
    protected final int type;
    protected final byte data;

    CraftBlockState(CraftBlock block, CraftWorld.BlockData data) {
        this.block = block;
        this.type = data == null ? 0 : data.type;
        this.data = data == null ? 0 : data.data;
    }

    public Block getBlock() {
        return block;
    }

    public Location getLocation() {
        return block.getLocation();
    }

    public boolean update() {
        return update(false);
    }

    /**
     * While the type still matches, nothing is written, so the block keeps whatever data it has
     * now. CraftBukkit's update writes the state's data back in that case too.
     */
    public boolean update(boolean force) {
        if (block.getTypeId() != type) {
            if (!force) {
                return false;
            }
            block.setTypeIdAndData(type, data, false);
        }
        return true;
    }

    static class CraftSign extends CraftBlockState implements Sign {
        private final String[] lines;

        CraftSign(CraftBlock block, CraftWorld.BlockData data) {
            super(block, data);
            this.lines = data.lines.clone();
        }

        public String[] getLines() {
            return lines;
        }

        public String getLine(int index) {
            return lines[index];
        }

        public void setLine(int index, String line) {
            lines[index] = line;
        }

        @Override
        public boolean update(boolean force) {
            if (!super.update(force)) {
                return false;
            }
            CraftWorld world = (CraftWorld) block.getWorld();
            CraftWorld.BlockData now = world.data(block.getX(), block.getY(), block.getZ());
            System.arraycopy(lines, 0, now.lines, 0, 4);
            return true;
        }
    }

    static class CraftChest extends CraftBlockState implements Chest {
        private final CraftInventory inventory;

        CraftChest(CraftBlock block, CraftWorld.BlockData data) {
            super(block, data);
            this.inventory = data.inventory;
        }

        public Inventory getInventory() {
            return inventory;
        }
    }
}
