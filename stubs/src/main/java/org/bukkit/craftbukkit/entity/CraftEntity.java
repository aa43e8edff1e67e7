// Stand-in for CraftBukkit (org.bukkit.craftbukkit.entity.CraftEntity): an entity of the stand-in
// server. Plug-ins name mobs by the simple name of their Craft class.
package org.bukkit.craftbukkit.entity;

import java.util.HashSet;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageEvent;

public abstract class CraftEntity implements LivingEntity {
    protected final Server server;
    protected Location location;
    private EntityDamageEvent lastDamageCause;

    protected CraftEntity(Server server, Location location) {
        this.server = server;
        this.location = location;
    }

    public Location getLocation() {
        return new Location(location.getWorld(), location.getX(), location.getY(), location.getZ());
    }

    public World getWorld() {
        return location.getWorld();
    }

    public EntityDamageEvent getLastDamageCause() {
        return lastDamageCause;
    }

    public void setLastDamageCause(EntityDamageEvent event) {
        this.lastDamageCause = event;
    }

    /**
     * Ignores both arguments and gives the block at the entity's own spot, where Bukkit traces the
     * line of sight.
     */
    public Block getTargetBlock(HashSet<Byte> transparent, int maxDistance) {
        return location.getBlock();
    }
}
