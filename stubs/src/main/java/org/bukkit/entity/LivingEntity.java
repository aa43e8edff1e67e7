// Stand-in for the Bukkit API (org.bukkit.entity.LivingEntity): the host server implements it.
package org.bukkit.entity;

import java.util.HashSet;

import org.bukkit.block.Block;

public interface LivingEntity extends Entity {
    Block getTargetBlock(HashSet<Byte> transparent, int maxDistance);
}
