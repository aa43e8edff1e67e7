// Stand-in for CraftBukkit (org.bukkit.craftbukkit.entity.CraftSkeleton): a mob of the stand-in server.
package org.bukkit.craftbukkit.entity;

import org.bukkit.Location;
import org.bukkit.Server;

public class CraftSkeleton extends CraftEntity {
    public CraftSkeleton(Server server, Location location) {
        super(server, location);
    }
}
