// Stand-in for CraftBukkit (org.bukkit.craftbukkit.entity.CraftCreeper): a mob of the stand-in server.
package org.bukkit.craftbukkit.entity;

import org.bukkit.Location;
import org.bukkit.Server;

public class CraftCreeper extends CraftEntity {
    public CraftCreeper(Server server, Location location) {
        super(server, location);
    }
}
