// Stand-in for CraftBukkit (org.bukkit.craftbukkit.entity.CraftMushroomCow): a mob of the stand-in server.
package org.bukkit.craftbukkit.entity;

import org.bukkit.Location;
import org.bukkit.Server;

public class CraftMushroomCow extends CraftEntity {
    public CraftMushroomCow(Server server, Location location) {
        super(server, location);
    }
}
