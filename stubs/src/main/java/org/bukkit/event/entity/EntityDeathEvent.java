// Stand-in for the Bukkit API (org.bukkit.event.entity.EntityDeathEvent): an entity dies.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityDeathEvent extends EntityEvent {
    public EntityDeathEvent(Entity what) {
        super(what);
    }
}
