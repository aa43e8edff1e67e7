// Stand-in for the Bukkit API (org.bukkit.event): the base of every event the host server calls.
package org.bukkit.event;

public abstract class Event {
    public String getEventName() {
        return getClass().getSimpleName();
    }
}
