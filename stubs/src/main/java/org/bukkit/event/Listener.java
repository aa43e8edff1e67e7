// Stand-in for the Bukkit API (org.bukkit.event).
package org.bukkit.event;

public interface Listener {
}
