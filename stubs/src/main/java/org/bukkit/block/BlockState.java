// Stand-in for the Bukkit API (org.bukkit.block.BlockState): a copy of a block that update() writes back.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public interface BlockState {
    Block getBlock();

    int getTypeId();

    Material getType();

    byte getRawData();

    Location getLocation();

    World getWorld();

    int getX();

    int getY();

    int getZ();

    boolean update();

    boolean update(boolean force);
}
