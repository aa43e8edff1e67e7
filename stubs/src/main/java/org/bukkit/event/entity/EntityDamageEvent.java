// Stand-in for the Bukkit API (org.bukkit.event.entity.EntityDamageEvent): damage done to an entity.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityDamageEvent extends EntityEvent implements Cancellable {
    public enum DamageCause {
        ENTITY_ATTACK, PROJECTILE, FALL, FIRE, LAVA, DROWNING, CUSTOM
    }

    private final DamageCause cause;
    private int damage;
    private boolean cancel;

    public EntityDamageEvent(Entity damagee, DamageCause cause, int damage) {
        super(damagee);
        this.cause = cause;
        this.damage = damage;
    }

    public DamageCause getCause() {
        return cause;
    }

    public int getDamage() {
        return damage;
    }

    public boolean isCancelled() {
        return cancel;
    }

    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }
}
