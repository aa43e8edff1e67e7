// Stand-in for CraftBukkit: a handle on one spot of the world; equal by world and coordinates.
package org.bukkit.craftbukkit;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;

public class CraftBlock implements Block {
    private final CraftWorld world;
    private final int x;
    private final int y;
    private final int z;

    CraftBlock(CraftWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getTypeId() {
        CraftWorld.BlockData data = world.data(x, y, z);
        return data == null ? 0 : data.type;
    }

    public Material getType() {
        return Material.getMaterial(getTypeId());
    }

    public byte getData() {
        CraftWorld.BlockData data = world.data(x, y, z);
        return data == null ? 0 : data.data;
    }

    public boolean setTypeId(int typeId) {
        return setTypeIdAndData(typeId, (byte) 0, true);
    }

    /**
     * The applyPhysics flag is ignored and the result is always true. CraftBukkit runs block
     * physics when asked to.
     */
    public boolean setTypeIdAndData(int typeId, byte data, boolean applyPhysics) {
        world.setBlock(x, y, z, typeId, data);
        return true;
    }

    public BlockState getState() {
        CraftWorld.BlockData data = world.data(x, y, z);
        if (data != null && data.lines != null) {
            return new CraftBlockState.CraftSign(this, data);
        }
        if (data != null && data.inventory != null) {
            return new CraftBlockState.CraftChest(this, data);
        }
        return new CraftBlockState(this, data);
    }

    public Block getRelative(BlockFace face) {
        return getRelative(face.getModX(), face.getModY(), face.getModZ());
    }

    public Block getRelative(int modX, int modY, int modZ) {
        return new CraftBlock(world, x + modX, y + modY, z + modZ);
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    /**
     * The block just turns to air and drops no items, unlike Bukkit, where breaking naturally
     * drops what the block would yield.
     */
    public boolean breakNaturally() {
        if (getTypeId() == 0) {
            return false;
        }
        world.setBlock(x, y, z, 0, (byte) 0);
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CraftBlock)) {
            return false;
        }
        CraftBlock other = (CraftBlock) obj;
        return world == other.world && x == other.x && y == other.y && z == other.z;
    }

    @Override
    public int hashCode() {
        return ((world.getName().hashCode() * 31 + x) * 31 + y) * 31 + z;
    }

    @Override
    public String toString() {
        return "CraftBlock{" + world.getName() + "," + x + "," + y + "," + z + ",type=" + getTypeId() + "}";
    }
}
