// Stand-in for the Bukkit API (org.bukkit.event.block.BlockEvent).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

public abstract class BlockEvent extends Event {
    protected Block block;

    public BlockEvent(Block block) {
        this.block = block;
    }

    /**
     * getBlock is not final in this stub, unlike Bukkit, where subclasses cannot override it.
     */
    public Block getBlock() {
        return block;
    }
}
