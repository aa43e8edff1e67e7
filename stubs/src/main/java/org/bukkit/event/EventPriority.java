// Stand-in for the Bukkit API (org.bukkit.event): handlers run from NORMAL to HIGHEST.
package org.bukkit.event;

public enum EventPriority {
    NORMAL, HIGHEST
}
