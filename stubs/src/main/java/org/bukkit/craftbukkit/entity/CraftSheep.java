// Stand-in for CraftBukkit (org.bukkit.craftbukkit.entity.CraftSheep): a mob of the stand-in server.
package org.bukkit.craftbukkit.entity;

import org.bukkit.Location;
import org.bukkit.Server;

public class CraftSheep extends CraftEntity {
    public CraftSheep(Server server, Location location) {
        super(server, location);
    }
}
