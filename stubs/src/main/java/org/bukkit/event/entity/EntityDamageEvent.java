// Stand-in for the Bukkit API (org.bukkit.event.entity.EntityDamageEvent): damage done to an entity.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityDamageEvent extends EntityEvent implements Cancellable {
    private boolean cancel;

    public EntityDamageEvent(Entity damagee) {
        super(damagee);
    }

    public boolean isCancelled() {
        return cancel;
    }

    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }
}
