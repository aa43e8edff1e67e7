// Stand-in for the Bukkit API (org.bukkit.block.Block): the host server implements it.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public interface Block {
    int getTypeId();

    Material getType();

    byte getData();

    boolean setTypeId(int typeId);

    boolean setTypeIdAndData(int typeId, byte data, boolean applyPhysics);

    BlockState getState();

    Block getRelative(BlockFace face);

    Block getRelative(int modX, int modY, int modZ);

    Location getLocation();

    World getWorld();

    int getX();

    int getY();

    int getZ();

    boolean breakNaturally();
}
