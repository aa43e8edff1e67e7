// Stand-in for CraftBukkit (org.bukkit.craftbukkit.entity.CraftZombie): a mob of the stand-in server.
package org.bukkit.craftbukkit.entity;

import org.bukkit.Location;
import org.bukkit.Server;

public class CraftZombie extends CraftEntity {
    public CraftZombie(Server server, Location location) {
        super(server, location);
    }
}
