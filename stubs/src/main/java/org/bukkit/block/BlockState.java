// Stand-in for the Bukkit API (org.bukkit.block.BlockState): a copy of a block that update() writes back.
package org.bukkit.block;

import org.bukkit.Location;

public interface BlockState {
    Block getBlock();

    Location getLocation();

    boolean update();

    boolean update(boolean force);
}
