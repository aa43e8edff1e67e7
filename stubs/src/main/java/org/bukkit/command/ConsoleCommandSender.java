// Stand-in for the Bukkit API (org.bukkit.command.ConsoleCommandSender): the host server implements it.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
