// Stand-in for the Bukkit API (org.bukkit.command.CommandSender): the host server implements it.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    String getName();

    boolean hasPermission(String name);
}
